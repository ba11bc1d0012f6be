/*
 * Gson-mapped background description: attachment, image and repeat are plain strings, while color
 * and position are nested COLOR and POSITION objects deserialized from the same JSON. Only getters
 * and setters are provided, with no logic.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class BACKGROUND
{
    @SerializedName("attachment")
    private String attachment;

    /**
     * Deserialized from a nested JSON object, not a colour string.
     */
    @SerializedName("color")
    private COLOR color;

    @SerializedName("image")
    private String image;

    /**
     * Also a nested object, read into POSITION.
     */
    @SerializedName("position")
    private POSITION position;

    @SerializedName("repeat")
    private String repeat;

    public COLOR getColor ()
    {
        return color;
    }

    public POSITION getPosition ()
    {
        return position;
    }

    public void setColor (COLOR color)
    {
        this.color = color;
    }

    public String getRepeat ()
    {
        return repeat;
    }

    public String getImage ()
    {
        return image;
    }



    public String getAttachment()
    {
        return attachment;
    }

    public void setRepeat (String repeat)
    {
        this.repeat = repeat;
    }

    public void setPosition (POSITION position)
    {
        this.position = position;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public void setAttachment (String attachment)
    {
        this.attachment = attachment;
    }

	
}
