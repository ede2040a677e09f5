package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One choice of the player's caption or quality sheet: what it shows (label), what it selects
 * (languageKey: a caption track's address or a quality's stream address) and whether it is the
 * current one.
 */
public class FiltersEntity implements Serializable {

    private String label;
    private String languageKey;
    private boolean checked;

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getLanguageKey() { return languageKey; }

    public void setLanguageKey(String languageKey) { this.languageKey = languageKey; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }
}
