/*
 * Holds nine string fields describing a recommended scene, with plain getters and setters, and
 * lets Android pass instances between components by flattening them into a Parcel. writeToParcel
 * writes the fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two sequences must stay in step because a Parcel carries no
 * field names.
 */
package com.solrolin.weixuebao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recommend implements Parcelable {

    private String sceneid_bigint;
    private String scenecode_varchar;
    private String scenename_varchar;
    private String userid_int;
    private String scenetype_int;
    private String hitcount_int;
    private String thumbnail_varchar;
    private String desc_varchar;
    private String uname;

    /**
     * Rebuilds an instance from a Parcel, where each readString consumes the next string that
     * writeToParcel wrote. Adding, removing or reordering a field here without the same change
     * there shifts every later value into the wrong field. Null strings round-trip as null.
     */
    protected Recommend(Parcel in) {
        sceneid_bigint = in.readString();
        scenecode_varchar = in.readString();
        scenename_varchar = in.readString();
        userid_int = in.readString();
        scenetype_int = in.readString();
        hitcount_int = in.readString();
        thumbnail_varchar = in.readString();
        desc_varchar = in.readString();
        uname = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate Recommend objects from a Parcel.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel in) {
            return new Recommend(in);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };

    public String getDesc_varchar() {
        return desc_varchar;
    }

    public void setDesc_varchar(String desc_varchar) {
        this.desc_varchar = desc_varchar;
    }

    public String getHitcount_int() {
        return hitcount_int;
    }

    public void setHitcount_int(String hitcount_int) {
        this.hitcount_int = hitcount_int;
    }

    public String getScenecode_varchar() {
        return scenecode_varchar;
    }

    public void setScenecode_varchar(String scenecode_varchar) {
        this.scenecode_varchar = scenecode_varchar;
    }

    public String getSceneid_bigint() {
        return sceneid_bigint;
    }

    public void setSceneid_bigint(String sceneid_bigint) {
        this.sceneid_bigint = sceneid_bigint;
    }

    public String getScenename_varchar() {
        return scenename_varchar;
    }

    public void setScenename_varchar(String scenename_varchar) {
        this.scenename_varchar = scenename_varchar;
    }

    public String getScenetype_int() {
        return scenetype_int;
    }

    public void setScenetype_int(String scenetype_int) {
        this.scenetype_int = scenetype_int;
    }

    public String getThumbnail_varchar() {
        return thumbnail_varchar;
    }

    public void setThumbnail_varchar(String thumbnail_varchar) {
        this.thumbnail_varchar = thumbnail_varchar;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUserid_int() {
        return userid_int;
    }

    public void setUserid_int(String userid_int) {
        this.userid_int = userid_int;
    }


    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which is true because only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must equal the read order in the Parcel constructor, sceneid first
        // and uname last.
        dest.writeString(sceneid_bigint);
        dest.writeString(scenecode_varchar);
        dest.writeString(scenename_varchar);
        dest.writeString(userid_int);
        dest.writeString(scenetype_int);
        dest.writeString(hitcount_int);
        dest.writeString(thumbnail_varchar);
        dest.writeString(desc_varchar);
        dest.writeString(uname);
    }
}
