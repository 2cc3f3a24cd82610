package com.apptimize;

/**
 * Configuration for Apptimize.
 */
public class ApptimizeOptions {

    /**
     * Null means no timeout was set. The getter returns it unchanged, so callers can tell "unset"
     * apart from a timeout of zero.
     */
    private Long updateMetaDataTimeout = null;
    private boolean developerModeDisabled = false;

    /**
     * Gets the value set for the update metadata timeout.
     * @return The update metadata timeout, or null if not set.
     */
    public Long getUpdateMetaDataTimeout() {
        return updateMetaDataTimeout;
    }

    /**
     * Disables Apptimize Developer Mode.
     * Default is enabled.
     */
    public ApptimizeOptions setDeveloperModeDisabled(boolean disabled) {
        this.developerModeDisabled = disabled;
        // Returns this so option setters can be chained.
        return this;
    }

    /**
     * Gets whether or not Apptimize Developer Mode is disabled.
     * @return Whether or not Apptimize Developer Mode is disabled.
     */
    public boolean isDeveloperModeDisabled() {
        return this.developerModeDisabled;
    }

    /**
     * Sets the update metadata timeout.
     * @param milliseconds The timeout to use.
     */
    public ApptimizeOptions setUpdateMetadataTimeout(long milliseconds) {
        // The primitive argument is boxed here, so once this has been called the getter never
        // returns null again.
        this.updateMetaDataTimeout = milliseconds;
        return this;
    }
}
