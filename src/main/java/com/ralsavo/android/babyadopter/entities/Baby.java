/*
 * Describes one baby as mutable data: an id, name, numeric type, gender, a sitting flag and
 * Android resource ids for its drawables, description text, list animation and four dressing-stage
 * layouts (naked, clothes, shoes, grown). The class has no behaviour beyond getters and setters.
 * Its two constructors give either an empty record or a fully populated one. Nothing here checks
 * that the ids refer to real resources or that the type matches a BabyType value.
 */
package com.ralsavo.android.babyadopter.entities;

public class Baby {
    private int id;
    private String name;
    /**
     * Stored as a raw int rather than a BabyType; the default constructor uses
     * BabyType.None.getValue(), which is 0. Because the BabyType codes are distinct powers of two,
     * one int can carry more than one of them.
     */
    private int type;
    private BabyGender gender;
    private boolean isSitting;
    /**
     * The resource ids below default to 0, which Android never assigns to a real resource, so 0
     * can serve as a "not set" check.
     */
    private int nakedDrawableResourceId;
    private int descriptionResourceId;
    private int animationInBabyListResourceId;
    private int maskDrawableResourceId;
    private int babyNakedLayoutResourceId;
    private int babyClothesLayoutResourceId;
    private int babyShoesLayoutResourceId;
    private int babyGrownLayoutResourceId;

    /**
     * Starts from neutral values: empty name, type and gender None, not sitting, and every
     * resource id 0.
     */
    public Baby() {
        id = 0;
        name = "";
        type = BabyType.None.getValue();
        gender = BabyGender.None;
        isSitting = false;
        nakedDrawableResourceId = 0;
        descriptionResourceId = 0;
        animationInBabyListResourceId = 0;
        maskDrawableResourceId = 0;
        babyNakedLayoutResourceId = 0;
        babyClothesLayoutResourceId = 0;
        babyShoesLayoutResourceId = 0;
        babyGrownLayoutResourceId = 0;
    }

    /**
     * Assigns through the setters in declaration order; values are stored as given, so a null
     * gender or name is kept as null.
     */
    public Baby(int id, String name, int type, BabyGender gender, boolean isSitting,
                int nakedDrawableResourceId, int descriptionResourceId, int animationInBabyListResourceId,
                int maskDrawableResourceId, int babyNakedLayoutResourceId, int babyClothesLayoutResourceId,
                int babyShoesLayoutResourceId, int babyGrownLayoutResourceId) {
        this.setId(id);
        this.setName(name);
        this.setType(type);
        this.setGender(gender);
        this.setIsSitting(isSitting);
        this.setNakedDrawableResourceId(nakedDrawableResourceId);
        this.setDescriptionResourceId(descriptionResourceId);
        this.setAnimationInBabyListResourceId(animationInBabyListResourceId);
        this.setMaskDrawableResourceId(maskDrawableResourceId);
        this.setBabyNakedLayoutResourceId(babyNakedLayoutResourceId);
        this.setBabyClothesLayoutResourceId(babyClothesLayoutResourceId);
        this.setBabyShoesLayoutResourceId(babyShoesLayoutResourceId);
        this.setBabyGrownLayoutResourceId(babyGrownLayoutResourceId);
    }

    public int getAnimationInBabyListResourceId() {
        return animationInBabyListResourceId;
    }

    public int getBabyClothesLayoutResourceId() {
        return babyClothesLayoutResourceId;
    }

    public int getBabyGrownLayoutResourceId() {
        return babyGrownLayoutResourceId;
    }

    public int getBabyNakedLayoutResourceId() {
        return babyNakedLayoutResourceId;
    }

    public int getBabyShoesLayoutResourceId() {
        return babyShoesLayoutResourceId;
    }

    public int getDescriptionResourceId() {
        return descriptionResourceId;
    }

    public BabyGender getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    /**
     * Named getIsSitting to pair with setIsSitting and the field name.
     */
    public boolean getIsSitting() {
        return isSitting;
    }

    public int getMaskDrawableResourceId() {
        return maskDrawableResourceId;
    }

    public int getNakedDrawableResourceId() {
        return nakedDrawableResourceId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setAnimationInBabyListResourceId(int aAnimationInBabyListResourceId) {
        animationInBabyListResourceId = aAnimationInBabyListResourceId;
    }

    public void setBabyClothesLayoutResourceId(int aResourceId) {
        babyClothesLayoutResourceId = aResourceId;
    }

    public void setBabyGrownLayoutResourceId(int aResourceId) {
        babyGrownLayoutResourceId = aResourceId;
    }

    public void setBabyNakedLayoutResourceId(int aResourceId) {
        babyNakedLayoutResourceId = aResourceId;
    }

    public void setBabyShoesLayoutResourceId(int aResourceId) {
        babyShoesLayoutResourceId = aResourceId;
    }

    public void setDescriptionResourceId(int aResourceId) {
        descriptionResourceId = aResourceId;
    }

    public void setGender(BabyGender aGender) {
        gender = aGender;
    }

    public void setId(int aId) {
        id = aId;
    }

    public void setIsSitting(boolean aIsSitting) {
        isSitting = aIsSitting;
    }

    public void setMaskDrawableResourceId(int aMaskDrawableResourceId) {
        maskDrawableResourceId = aMaskDrawableResourceId;
    }

    public void setNakedDrawableResourceId(int aNakedDrawableResourceId) {
        nakedDrawableResourceId = aNakedDrawableResourceId;

    }

    public void setName(String aName) {
        name = aName;
    }

    /**
     * Accepts any int; nothing here limits it to a BabyType code.
     */
    public void setType(int aType) {
        type = aType;
    }

}
