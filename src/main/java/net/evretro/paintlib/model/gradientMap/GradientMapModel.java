/*
 * Describes one gradient map as a list of colors paired with a list of positions, plus a name, a
 * string gmid, selection and build flags and an int id. copy fills this instance from another one
 * as a new entry. Jackson skips unknown properties when it reads this class from JSON.
 */
package net.evretro.paintlib.model.gradientMap;

import cn.zenvano.painttools.utils.IdUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import app.lanvonia.OpenIdHelper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradientMapModel {

    private String name;
    private ArrayList<Integer> colors;
    private ArrayList<Float> positions;
    private String gmid;
    private boolean select;

    private boolean isBuild;

    private boolean isCreateNew;

    public int getSelectCtrlId() {
        return selectCtrlId;
    }

    /**
     * Defaults to -1, and copy carries the source's value over unchanged.
     */
    private int selectCtrlId = -1;

    /**
     * Starts at -2 for a new instance; copy sets it to -1 instead.
     */
    private int id = -2;

    @JsonIgnore
    public void copy(GradientMapModel m) {
        this.id = -1;
        this.isCreateNew = m.isCreateNew;

        // Fresh lists are built here, so later edits to this copy's colors or positions do not
        // reach the source model's lists; a null list on the source gives an empty list here
        // rather than null.
        this.colors = new ArrayList<>();
        if (m.colors != null) {
            this.colors.addAll(m.colors);
        }

        this.positions = new ArrayList<>();
        if (m.positions != null) {
            this.positions.addAll(m.positions);
        }

        this.selectCtrlId = m.selectCtrlId;
        // The copy starts unselected and unbuilt, gets the source name with a fixed OpenIdHelper
        // suffix appended, and receives a newly generated gmid in place of the source's.
        this.select = false;
        this.isBuild = false;
        this.name = m.name + OpenIdHelper.getOpenId("RZbO/Zfn1w==");
        this.gmid = IdUtils.generateId();
    }

    public ArrayList<Integer> getColors() {
        return this.colors;
    }

    public String getGmid() {
        return this.gmid;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<Float> getPositions() {
        return this.positions;
    }

    public boolean isBuild() {
        return isBuild;
    }

    public boolean isCreateNew() {
        return this.isCreateNew;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void setBuild(boolean build) {
        isBuild = build;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    public void setCreateNew(boolean createNew) {
        isCreateNew = createNew;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositions(ArrayList<Float> positions) {
        this.positions = positions;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelectCtrlId(int selectCtrlId) {
        this.selectCtrlId = selectCtrlId;
    }
}
