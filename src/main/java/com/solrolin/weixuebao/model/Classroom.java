/*
 * Holds one classroom record: scene identifiers, display fields, counters, limits and date
 * strings, plus scene, element and image objects. Parcelable is implemented by hand. writeToParcel
 * writes the scalar and string fields in a fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that same order. The other methods are plain accessors with
 * no checks, so any field may be null or zero.
 */
package com.solrolin.weixuebao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Classroom implements Parcelable {

	/**
	 * sceneid and sceneId are separate fields that differ only in case, each with its own accessor
	 * pair and its own slot in the parcel; setting one leaves the other unchanged.
	 */
	private long sceneid;
	private long id;
	private long sceneId;
	private int num;
	private String pic;

	private String scenecode;
	private String pageid;

	/**
	 * scene and elements are not written by writeToParcel, so a copy rebuilt from a parcel has
	 * both null.
	 */
	private Scene scene;

	private List<Element> elements;

	/**
	 * Accessors neither copy nor validate; getCompany_ext and getElements hand out the stored list
	 * itself, so a caller's changes show up in this object.
	 */
	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public int getApplyPromotion() {
		return applyPromotion;
	}

	public void setApplyPromotion(int applyPromotion) {
		this.applyPromotion = applyPromotion;
	}

	public int getApplyTemplate() {
		return applyTemplate;
	}

	public void setApplyTemplate(int applyTemplate) {
		this.applyTemplate = applyTemplate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Boolean> getCompany_ext() {
		return company_ext;
	}

	public void setCompany_ext(List<Boolean> company_ext) {
		this.company_ext = company_ext;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getIsPromotion() {
		return isPromotion;
	}

	public void setIsPromotion(int isPromotion) {
		this.isPromotion = isPromotion;
	}

	public int getIsTpl() {
		return isTpl;
	}

	public void setIsTpl(int isTpl) {
		this.isTpl = isTpl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOpenLimit() {
		return openLimit;
	}

	public void setOpenLimit(int openLimit) {
		this.openLimit = openLimit;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageMode() {
		return pageMode;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSubmitLimit() {
		return submitLimit;
	}

	public void setSubmitLimit(int submitLimit) {
		this.submitLimit = submitLimit;
	}

	public String getThirdCode() {
		return thirdCode;
	}

	public void setThirdCode(String thirdCode) {
		this.thirdCode = thirdCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<Element> getElements() {
		return elements;
	}

	public void setElements(List<Element> elements) {
		this.elements = elements;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public long getSceneid() {
		return sceneid;
	}

	public void setSceneid(long sceneid) {
		this.sceneid = sceneid;
	}

	public long getSceneId() {
		return sceneId;
	}

	public void setSceneId(long sceneId) {
		this.sceneId = sceneId;
	}

	public String getScenecode() {
		return scenecode;
	}

	public void setScenecode(String scenecode) {
		this.scenecode = scenecode;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * The framework looks up this public static CREATOR to rebuild instances. createFromParcel
	 * delegates to the protected constructor, and newArray only allocates an empty array of the
	 * given size.
	 */
	public static final Parcelable.Creator<Classroom> CREATOR = new Creator<Classroom>() {
		@Override
		public Classroom createFromParcel(Parcel source) {
			return new Classroom(source);
		}

		@Override
		public Classroom[] newArray(int size) {
			return new Classroom[size];
		}

	};

	/**
	 * These fields are declared after the methods. image and company_ext are not parcelled either,
	 * so they come back null after a round trip.
	 */
	private String accessCode;
	private int applyPromotion;
	private int applyTemplate;
	private String code;
	private List<Boolean> company_ext;
	private String cover;
	private String createTime;
	private String createUser;
	private int dataCount;
	private String description;
	private String endDate;
	private Image image;
	private int isPromotion;
	private int isTpl;
	private String name;
	private int openLimit;
	private int pageCount;
	private int pageMode;
	private String publishTime;
	private int showCount;
	private int sort;
	private long sourceId;
	private String startDate;
	private int status;
	private int submitLimit;
	private String thirdCode;
	private int type;
	private String updateTime;
	private String userLoginName;
	private String userName;

	/**
	 * Reads the fields in exactly the order and types writeToParcel writes them: three longs and
	 * an int, then strings and ints interleaved, ending with userName. A field added to one method
	 * must go into the other at the same position with the same type. Otherwise every later read
	 * starts at the wrong offset and picks up the wrong values.
	 */
	protected Classroom(Parcel in) {
		sceneid = in.readLong();
		id = in.readLong();
		sceneId = in.readLong();
		num = in.readInt();
		// readString returns null where writeString was given null, so string fields keep their
		// nulls across the parcel.
		pic = in.readString();
		scenecode = in.readString();
		pageid = in.readString();
		name = in.readString();
		createUser = in.readString();
		createTime = in.readString();
		type = in.readInt();
		pageMode = in.readInt();
		cover = in.readString();
		isTpl = in.readInt();
		isPromotion = in.readInt();
		status = in.readInt();
		openLimit = in.readInt();
		submitLimit = in.readInt();
		// Dates and times stay as the raw strings received; nothing here parses or checks them.
		startDate = in.readString();
		endDate = in.readString();
		accessCode = in.readString();
		thirdCode = in.readString();
		updateTime = in.readString();
		publishTime = in.readString();
		applyTemplate = in.readInt();
		applyPromotion = in.readInt();
		// sourceId is the only long after the first three; reading it with readInt would misalign
		// everything that follows.
		sourceId = in.readLong();
		code = in.readString();
		description = in.readString();
		sort = in.readInt();
		pageCount = in.readInt();
		dataCount = in.readInt();
		showCount = in.readInt();
		userLoginName = in.readString();
		userName = in.readString();

	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The opening writes must remain sceneid, id, sceneId as longs, then num as an int, to
		// match the first four reads.
		dest.writeLong(sceneid);
		dest.writeLong(id);
		dest.writeLong(sceneId);
		dest.writeInt(num);
		dest.writeString(pic);
		dest.writeString(scenecode);
		dest.writeString(pageid);
		dest.writeString(name);
		dest.writeString(createUser);
		dest.writeString(createTime);
		dest.writeInt(type);
		dest.writeInt(pageMode);
		dest.writeString(cover);
		dest.writeInt(isTpl);
		dest.writeInt(isPromotion);
		dest.writeInt(status);
		dest.writeInt(openLimit);
		dest.writeInt(submitLimit);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeString(accessCode);
		dest.writeString(thirdCode);
		dest.writeString(updateTime);
		dest.writeString(publishTime);
		dest.writeInt(applyTemplate);
		dest.writeInt(applyPromotion);
		dest.writeLong(sourceId);
		dest.writeString(code);
		dest.writeString(description);
		dest.writeInt(sort);
		dest.writeInt(pageCount);
		dest.writeInt(dataCount);
		dest.writeInt(showCount);
		dest.writeString(userLoginName);
		dest.writeString(userName);
	}
}
