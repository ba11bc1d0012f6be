/*
 * Gson-mapped attachment record that also carries per-item UI state: references to a progress view
 * and a percent TextView, two delete flags and a status flag, plus a decoded icon Bitmap. Most
 * JSON keys map one-to-one onto fields; "default" and "default1" map onto defaultpath and
 * defaultpath1. Nested archive entries are held as ITEM objects.
 */
package com.quatalix.item;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.quatalix.custom_view.CircularProgressView;

import java.io.Serializable;
import java.util.ArrayList;

public class ATTACH implements Serializable
{

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * "default" is a Java keyword, so the JSON key is mapped onto a differently named field.
     */
    @SerializedName("default")
    private String defaultpath;

    @SerializedName("default1")
    private String defaultpath1;

    @SerializedName("filename")
    private String filename;

    /**
     * The delete flags and status start as false, so their getters return false rather than null
     * until set.
     */
    private Boolean delete=false;

    private Boolean delete1=false;

    /**
     * The progress view and percent text hold live view references so code holding this item can
     * update its progress display.
     */
    private CircularProgressView progressBar  ;
    private TextView percent  ;

    private Boolean status=false;

    public void setId_position(String id_position) { this.id_position = id_position; }

    private String id_position;


    public String getId_position() { return id_position; }

    public String getDefaultpath() { return defaultpath; }

    public void setDefaultpath1(String defaultpath1) { this.defaultpath1 = defaultpath1; }

    public String getDefaultpath1() { return defaultpath1; }

    public void setDefaultpath(String defaultpath) { this.defaultpath = defaultpath; }

    public CircularProgressView getProgressBar() { return progressBar; }

    public void setPercent(TextView percent) { this.percent = percent; }

    public TextView getPercent() { return percent; }

    public void setProgressBar(CircularProgressView progressBar) { this.progressBar = progressBar; }

    @SerializedName("icons")
    private Bitmap icons;

    public String getFilename() {return filename;}

    public Boolean getDelete() {return delete;}

    public void setDelete(Boolean delete) {this.delete = delete;}

    public void setFilename(String filename) { this.filename = filename; }

    public void setStatus(Boolean status) { this.status = status; }

    public Boolean getStatus() { return status; }

    public Bitmap getIcons() { return icons; }

    public void setIcons(Bitmap icons) { this.icons = icons; }
    public String getId()
    {
        return id;
    }
    public String getTitle() { return title; }

    public void setId(String id)
    {
        this.id = id;
    }
    public void setTitle(String title) { this.title = title; }

    public void setType(String type) { this.type = type; }

    public String getType() {return type; }

    /**
     * No SerializedName here, so Gson uses the field name itself as the JSON key.
     */
    String type;


    public void setTitle_fa(String title_fa) { this.title_fa = title_fa; }

    public String getTitle_fa() { return title_fa; }

    public void setFile(String file) { this.file = file; }

    public String getFile() { return file; }

    public void setDescription_fa(String description_fa) { this.description_fa = description_fa; }

    public String getDescription_fa() { return description_fa; }

    public void setArchive_status(String archive_status) { this.archive_status = archive_status; }

    public String getArchive_status() { return archive_status; }

    public void setArchive(ArrayList<ITEM> archive) { this.archive = archive; }

    public ArrayList<ITEM> getArchive() { return archive; }

    public void setSize(String size) { this.size = size; }

    public String getSize() { return size; }

    public void setDelete1(Boolean delete1) { this.delete1 = delete1; }

    public Boolean getDelete1() { return delete1; }

    String title_fa;

    String file;

    String description_fa;

    @SerializedName("archive_status")
    private String archive_status;

    /**
     * Each archive entry is deserialized as an ITEM object.
     */
    @SerializedName("archive")
    private ArrayList<ITEM> archive;

    String size;
}
