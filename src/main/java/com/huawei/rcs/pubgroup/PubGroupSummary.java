/*
 * Plain holder for one public group's id, name, number, description and bulletin, filled through
 * its setters and read through its getters.
 */
package com.huawei.rcs.pubgroup;

/**
 * What PubGroupApi.getGroupList tells of one stored public group.
 */
public class PubGroupSummary {
    /**
     * Every field starts as null, and no setter checks or changes what it is given.
     */
    private String groupId;
    private String name;
    private String number;
    private String description;
    private String bulletin;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }
}
