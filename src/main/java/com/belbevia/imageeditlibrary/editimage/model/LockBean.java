/*
 * Holds a lock state plus several boolean flags and optional ids, each overload filling a longer
 * prefix of the same flags. Any flag a constructor does not take stays false, and any id it does
 * not take stays null. Only isLock is private, reached through isLock() and setLock(); the rest
 * are public and can be changed directly after construction.
 */
package com.belbevia.imageeditlibrary.editimage.model;

public class LockBean {
    /**
     * The only private field, so outside code reads and writes it through the accessor pair below.
     */
    private boolean isLock = false;
    public boolean isImg = false;
    public boolean isCollect = false;
    public String collectionId;
    public boolean isTemplate = false;
    public String templateId;
    public boolean isLocal = false;
    public String localId;

    public boolean isEditBar = false;
    public boolean showEditBar = false;



    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Only the lock and image flags are set here; collect, template, local and both edit-bar flags
     * stay false, and every id stays null.
     */
    public LockBean(boolean isLock, boolean isImg) {
        this.isLock = isLock;
        this.isImg = isImg;
    }

    public LockBean(boolean isLock, boolean isImg, boolean isCollect) {
        this.isLock = isLock;
        this.isImg = isImg;
        this.isCollect = isCollect;
    }

    /**
     * The only constructor that fills collectionId; no overload takes collectionId together with
     * templateId or localId.
     */
    public LockBean(boolean isLock, boolean isImg, boolean isCollect, String collectionId) {
        this.isLock = isLock;
        this.isImg = isImg;
        this.isCollect = isCollect;
        this.collectionId = collectionId;
    }

    /**
     * Sets templateId but not collectionId, so collectionId stays null even when isCollect is
     * passed as true.
     */
    public LockBean(boolean isLock, boolean isImg, boolean isCollect, boolean isTemplate, String templateId) {
        this.isLock = isLock;
        this.isImg = isImg;
        this.isCollect = isCollect;
        this.isTemplate = isTemplate;
        this.templateId = templateId;
    }

    /**
     * Among the ids only localId is filled; collectionId and templateId stay null whatever the
     * flags say.
     */
    public LockBean(boolean isLock, boolean isImg, boolean isCollect, boolean isTemplate, boolean isLocal, String localId) {
        this.isLock = isLock;
        this.isImg = isImg;
        this.isCollect = isCollect;
        this.isTemplate = isTemplate;
        this.isLocal = isLocal;
        this.localId = localId;
    }

    /**
     * The only overload that sets the edit-bar flags, and it takes no ids, so collectionId,
     * templateId and localId all stay null.
     */
    public LockBean(boolean isLock, boolean isImg, boolean isCollect, boolean isTemplate, boolean isLocal, boolean isEditBar, boolean showEditBar) {
        this.isLock = isLock;
        this.isImg = isImg;
        this.isCollect = isCollect;
        this.isTemplate = isTemplate;
        this.isLocal = isLocal;
        this.isEditBar = isEditBar;
        this.showEditBar = showEditBar;
    }
}
