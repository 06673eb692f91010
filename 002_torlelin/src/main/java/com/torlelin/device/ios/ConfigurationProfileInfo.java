/*
 * Describes an iOS configuration profile as a bean. It inherits the payload descriptor fields and
 * adds a removal date, a duration until removal and the list of payloads the profile contains.
 */
package com.torlelin.device.ios;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ConfigurationProfileInfo extends ConfigurationProfilePayloadInfo
    implements Serializable {

  private static final long serialVersionUID = -6842265010567926836L;

  private Date removalDate;
  /**
   * Stays 0 when never set, and this class fixes no unit for it.
   */
  private double durationUntilRemoval;
  private List<ConfigurationProfilePayloadInfo> payloadContent;

  public ConfigurationProfileInfo() {
  }

  public Date getRemovalDate() {
    return removalDate;
  }

  public double getDurationUntilRemoval() {
    return durationUntilRemoval;
  }

  public List<ConfigurationProfilePayloadInfo> getPayloadContent() {
    return payloadContent;
  }

  public void setRemovalDate(Date removalDate) {
    this.removalDate = removalDate;
  }

  public void setDurationUntilRemoval(double durationUntilRemoval) {
    this.durationUntilRemoval = durationUntilRemoval;
  }

  public void setPayloadContent(List<ConfigurationProfilePayloadInfo> payloadContent) {
    this.payloadContent = payloadContent;
  }
}
