/*
 * Plain holder filled by UPdateInfoParser, which passes the version and forced-update text through
 * unchanged. getVersionFloat turns the version text into a number that compares in version order,
 * with 0 when there is none. forceUpdate stays false until setForceUpdate sees a yes value.
 */
package com.wellano.chat.carfriend_bus.update;

import com.wellano.chat.carfriend_bus.util.DeviceUtils;

/**
 * One release on offer: its name, version, download path, notes and whether it must be installed.
 */
public class UpdataInfo {

    private String name;
    private String version;
    private String path;
    private String description;
    private boolean forceUpdate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public float getVersionFloat() {
        return DeviceUtils.conversVersion(version);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /** "true", "1" or "yes" (any case) makes the update compulsory. */
    public void setForceUpdate(String forcedupdating) {
        String value = forcedupdating == null ? "" : forcedupdating.trim();
        // Trimmed first, so " TRUE " counts, while "2", "y" or null give false.
        forceUpdate = value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes");
    }
}
