/*
 * Holds the app settings the server sends as plain mutable public fields: three URLs and a series
 * of display and enable flags. Nothing is set at construction, so the URLs start null and every
 * flag false until filled.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * The settings of the app's version, as the catalog server gives them.
 */
public class Version {
    public String displayedMarkerUrl;
    public String markerUrl;
    public String videoUrl;
    public boolean displayAdvancedSettings;
    public boolean displayCart;
    public boolean displayMainCategories;
    public boolean displayPoic;
    public boolean displayPoii;
    public boolean displayPrimaryButton;
    public boolean displayProjects;
    public boolean displaySecondaryButton;
    public boolean displayWebLinkIn3d;
    public boolean displayWip;
    public boolean enableArOnRooms;
    public boolean enableDefaultShadeCategory;
    public boolean enableI3dbVersion;
    public boolean enableInteractiveMenu;
    public boolean enableMultimeuble;
    public boolean enableMultimeubleWithoutRoom;
    public boolean enablePoiHiding;
    public boolean enableProApp;
    public boolean enableUserCaptures;
}
