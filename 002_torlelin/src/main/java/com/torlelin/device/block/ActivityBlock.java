/*
 * Holds one rule for blocking an activity: the text to match, how to match it (exact, partial or
 * regex) and the action to take on a match, such as kill, notify or home. BlockInstractions reads
 * these rules when it looks up an activity name.
 */
package com.torlelin.device.block;

import java.io.Serializable;

public class ActivityBlock implements Serializable {

	private static final long serialVersionUID = -6189191826082731048L;
	/**
	 * Match types are compared ignoring case by BlockInstractions.findActivityBlock.
	 * NOT_SUPPORTED_TYPE, or any other value, never matches there.
	 */
	public static final String EXACT_TYPE="exact";
    public static final String PARTIAL_TYPE="partial";
    public static final String REGEX_TYPE="regex";
    public static final String NOT_SUPPORTED_TYPE="not_supported";
    public static final String KILL_ACTION="kill";
	public static final String NOTIFY_ACTION="notify";
	public static final String HOME_ACTION="home";
    public static final String NOT_SUPPORTED_ACTION="not_supported";


    public ActivityBlock(){};
    /**
     * Argument order is match type, text, action, which differs from the order of the fields
     * below.
     */
    public ActivityBlock(String matchType,String activityText,String action){
        this.activityText=activityText;
        this.matchType=matchType;
        this.action=action;
    }


    private String activityText=null;
    private String matchType=null;
    private String action=null;


    public String getActivityText() {
        return activityText;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Fields that are left null print as "null".
        return matchType + " " + activityText + " " + action;
    }
}
