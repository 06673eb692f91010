/*
 * Holds an ordered array of activity block rules and finds the first rule that matches a given
 * activity name. Rules are tried in array order, so an earlier, broader rule wins over a later,
 * more exact one.
 */
package com.torlelin.device.block;

import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlockInstractions implements Serializable {

	private static final long serialVersionUID = -7827163863626477645L;
	private ActivityBlock[] activities=null;

    public BlockInstractions(){};

    public BlockInstractions(ActivityBlock[] activities){
        this.activities=activities;
    }

    public ActivityBlock[] getActivities() {
        return activities;
    }

    public void setActivities(ActivityBlock[] activities) {
        this.activities = activities;
    }

    /**
     * Returns null when there are no rules or none match. Rules with null text or a null match
     * type are skipped. activityName must not be null once a rule with text and a known type is
     * reached.
     */
    public ActivityBlock findActivityBlock(String activityName){
        if(activities==null || activities.length==0){
            return null;
        }
        for(ActivityBlock activityBlock:activities){
            if(activityBlock.getActivityText()==null){
                continue;
            }
            String matchType=activityBlock.getMatchType();
            if(matchType!=null){
                if(matchType.equalsIgnoreCase(ActivityBlock.EXACT_TYPE)){
                    if(activityName.equalsIgnoreCase(activityBlock.getActivityText())){
                        return activityBlock;
                    }
                }else if(matchType.equalsIgnoreCase(ActivityBlock.PARTIAL_TYPE)){
                    // Partial matching is a case-insensitive substring test, so the text "main"
                    // matches "com.app.MainActivity".
                    if(activityName.toLowerCase().contains(activityBlock.getActivityText().toLowerCase())){
                        return activityBlock;
                    }
                }else if(matchType.equalsIgnoreCase(ActivityBlock.REGEX_TYPE)){
                    // An invalid pattern throws PatternSyntaxException from this call. find()
                    // accepts a match anywhere, so "Login$" matches "com.app.Login", and case
                    // matters here, unlike the other types.
                    Pattern pattern = Pattern.compile(activityBlock.getActivityText());
                    Matcher matcher = pattern.matcher(activityName);
                    if(matcher.find()){
                        return activityBlock;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "BlockInstractions{" +
                "activities=" + Arrays.toString(activities) +
                '}';
    }
}
