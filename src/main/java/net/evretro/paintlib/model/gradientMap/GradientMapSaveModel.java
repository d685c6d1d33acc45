/*
 * Wraps the saved list of gradient map models together with a flag for whether built-in maps have
 * been loaded; Jackson skips unknown properties when it reads this from JSON.
 */
package net.evretro.paintlib.model.gradientMap;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradientMapSaveModel {
    private ArrayList<GradientMapModel> mapModels;
    private boolean hasLoadBuildIn;

    public ArrayList<GradientMapModel> getMapModels() {
        return this.mapModels;
    }

    public boolean isHasLoadBuildIn() {
        return this.hasLoadBuildIn;
    }

    public void setHasLoadBuildIn(boolean hasLoadBuildIn) {
        this.hasLoadBuildIn = hasLoadBuildIn;
    }

    public void setMapModels(ArrayList<GradientMapModel> mapModels) {
        this.mapModels = mapModels;
    }

}
