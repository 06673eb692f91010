/*
 * Checks the messages of three cloud server exceptions. The token text names the reservation cost
 * only when a cost is given. The reservation limit is reported in minutes and also in whole hours.
 * A null message for a locked account falls back to DEFAULT_MESSAGE.
 */
package com.torlelin.cloudserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class CloudServerExceptionsTest {

    @Test
    void notEnoughTokensMessageNamesCostOnlyWhenGiven() {
        assertEquals("There are 3 tokens left", new NotEnoughTokensException(3).getMessage());
        assertEquals("Reservation requires 10 tokens. There are 3 tokens left",
                new NotEnoughTokensException(3, 10).getMessage());
    }

    @Test
    void maxReservationTimeMessageAndHours() {
        MaxReservationTimeExceededException e =
                new MaxReservationTimeExceededException(new DateTime(0), new DateTime(1), 150);
        assertEquals("Reservation period exceeds maximum allowed duration: 150 minutes.", e.getMessage());
        // 150 minutes is 2.5 hours, which is reported as 2, so the fraction is dropped.
        assertEquals(2, e.getMaxReservationTimeInHours());
    }

    @Test
    void accountLockedFallsBackToDefaultMessage() {
        assertEquals(CloudAccountLockedException.DEFAULT_MESSAGE, new CloudAccountLockedException(null).getMessage());
        assertEquals("locked by admin", new CloudAccountLockedException("locked by admin").getMessage());
    }
}
