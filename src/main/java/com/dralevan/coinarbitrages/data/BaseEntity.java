package com.dralevan.coinarbitrages.data;

import java.io.Serializable;

/**
 * The class containing the common attributes and behaviour of any entity
 * involved in the application.
 */
public abstract class BaseEntity implements Comparable, Serializable {
    /**
     * Defaults to true. Currency and Exchange override isEnabled and never read this field.
     */
    protected boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public abstract byte[] getIcon();

    /**
     * Returns the name to be displayed in the UI.
     *
     * @return the displayable name of the entity
     */
    public abstract String getDisplayName();

    /**
     * Returns the ASCII representation of the entity.
     *
     * @return the name of the entity
     */
    public abstract String getName();

    /**
     * Enum representing the load state.
     */
    public enum LoadState {
        NONE, IN_PROGRESS, FINISHED;

        /**
         * Instantiates a new Load state.
         */
        LoadState() {
        }
    }
}
