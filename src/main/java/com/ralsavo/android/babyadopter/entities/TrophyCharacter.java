/*
 * Describes one trophy character as mutable data: a long id, a human-readable name, the container
 * type it sits in, the minimum XP it needs, an award, and resource ids for its animation, trophy
 * name, static trophy drawable, egg description and egg drawable. Instances come either fully
 * populated from the long constructor or empty from the default one. There is no logic beyond
 * getters and setters.
 */
package com.ralsavo.android.babyadopter.entities;

public class TrophyCharacter {
    /**
     * A long here, unlike the int ids of the other entity classes.
     */
    private long id;
    private String humanName;
    /**
     * The default constructor does not set this, so it stays null until setContainerType is
     * called; every other field gets an explicit default.
     */
    private TrophyCharacterContainerType containerType;
    /**
     * Stored as given; nothing here compares it with an XP total.
     */
    private int minimumXp;
    private int award;
    private int resourceAnimationId;
    private int resourceTrophyNameId;
    private int resourceTrophyStaticDrawableId;
    private int resourceEggDescriptionId;
    private int resourceEggDrawableId;

    // constructor with default values
    public TrophyCharacter() {
        id = 0;
        humanName = "";
        minimumXp = 0;
        award = 0;
        resourceAnimationId = 0;
        resourceTrophyNameId = 0;
        resourceTrophyStaticDrawableId = 0;
        resourceEggDescriptionId = 0;
        resourceEggDrawableId = 0;
    }

    /**
     * Passes each argument through its setter, so containerType is null if the caller supplies
     * null.
     */
    public TrophyCharacter(long id, String humanName, TrophyCharacterContainerType containerType,
                           int minimumXp, int award, int resourceAnimationId, int resourceTrophyNameId,
                           int resourceTrophyStaticDrawableId, int resourceEggDescriptionId, int resourceEggDrawableId) {
        this.setId(id);
        this.setHumanName(humanName);
        this.setContainerType(containerType);
        this.setMinimumXp(minimumXp);
        this.setAward(award);
        this.setResourceAnimationId(resourceAnimationId);
        this.setResourceTrophyNameId(resourceTrophyNameId);
        this.setResourceTrophyStaticDrawableId(resourceTrophyStaticDrawableId);
        this.setResourceEggDescriptionId(resourceEggDescriptionId);
        this.setResourceEggDrawableId(resourceEggDrawableId);
    }

    public int getAward() {
        return award;
    }

    public TrophyCharacterContainerType getContainerType() { return containerType; }

    public String getHumanName() {
        return humanName;
    }

    public long getId() {
        return id;
    }

    public int getMinimumXp() {
        return minimumXp;
    }

    /**
     * Resource ids are returned unchanged; 0 from the default constructor means no resource has
     * been set.
     */
    public int getResourceAnimationId() { return resourceAnimationId; }

    public int getResourceEggDescriptionId() { return resourceEggDescriptionId; }

    public int getResourceEggDrawableId() { return resourceEggDrawableId; }

    public int getResourceTrophyNameId() { return resourceTrophyNameId; }

    public int getResourceTrophyStaticDrawableId() { return resourceTrophyStaticDrawableId; }

    public void setAward(int aAward) {
        award = aAward;
    }

    /**
     * Takes any constant, including None, or null.
     */
    public void setContainerType(TrophyCharacterContainerType aContainerType) { containerType = aContainerType; }

    public void setHumanName(String aHumanName) {
        humanName = aHumanName;
    }

    public void setId(long aId) {
        id = aId;
    }

    public void setMinimumXp(int aMinimumXp) {
        minimumXp = aMinimumXp;
    }

    public void setResourceAnimationId(int aResourceAnimationId) { resourceAnimationId = aResourceAnimationId; }

    public void setResourceEggDescriptionId(int aResourceEggDescriptionId) { resourceEggDescriptionId = aResourceEggDescriptionId; }

    public void setResourceEggDrawableId(int aResourceEggDrawableId) { resourceEggDrawableId = aResourceEggDrawableId; }

    public void setResourceTrophyNameId(int aResourceTrophyNameId) { resourceTrophyNameId = aResourceTrophyNameId; }

    public void setResourceTrophyStaticDrawableId(int aResourceTrophyStaticDrawableId) { resourceTrophyStaticDrawableId = aResourceTrophyStaticDrawableId; }

}
