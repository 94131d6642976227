/*
 * Holds a site plan: the map's pixel size, the buildings drawn on it with their floors and
 * departments, and a flat search index of departments. Each added Building gets a BuildingPosition
 * whose outline and center are converted to relative 0–1 coordinates. A touch on a scaled image
 * view is mapped back through the view's image matrix and tested against those outlines. fromJson
 * builds the whole tree and then fills the department index; departments added any other way are
 * searchable only after updateSearchDepts runs. toJson writes the same shape back, keeping map
 * pixel coordinates rather than relative ones.
 */
package com.talvetor.palmHospital.navigation;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.talvetor.palmHospital.view.MyImageView;
import com.sromku.polygon.Point;
import com.sromku.polygon.Polygon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 地图相关
	private int mWidth;
	/**
	 * Map size in pixels. It stays zero unless the two-argument constructor sets it, and
	 * translatePoint refuses to work while either value is zero.
	 */
	private int mHeight;
	
	/**
	 * Holds each building's outline and center in relative coordinates. Keys are Building
	 * instances, which do not override equals or hashCode, so a lookup needs the same object that
	 * was passed to addBuilding.
	 */
	private Map<PlanEntity.Building, BuildingPosition> mBuildings = new HashMap<PlanEntity.Building, BuildingPosition>();
	/**
	 * Buildings in insertion order. This list drives iteration for touch tests, name search and
	 * toJson; the map only supplies positions.
	 */
	private List<PlanEntity.Building> mItems = new ArrayList<PlanEntity.Building>();
	/**
	 * Flat index of every department on every floor, rebuilt by updateSearchDepts and read by both
	 * searchDeptByName variants.
	 */
	private List<PlanEntity.Dept> mDepts = new ArrayList<PlanEntity.Dept>();
	
	/** 创建一个空的对象 */
	public PlanEntity() {
	}
	
	/**
	 * This is the only way to set the map size, which addBuilding needs because positions are
	 * converted against it.
	 */
	public PlanEntity(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}
	
	/**
	 * 获取地图宽
	 */
	public int getWidth() {
		return mWidth;
	}
	
	/**
	 * 获取地图高
	 */
	public int getHeight() {
		return mHeight;
	}	
	
	/**
	 * 将地图坐标转为在 (0, 0)  ~ (1, 1) 范围内的相对坐标
	 * @param x 地图横坐标
	 * @param y 地图纵坐标
	 */
    public Point translatePoint(int x,  int y) {
    	// Guards the divisions below. A plan made with the no-argument constructor fails here on
    	// its first addBuilding.
    	if (mWidth ==0 || mHeight == 0) {
    		throw new RuntimeException("width or height not init.");
    	}
    	// Example: with width 3110 and height 1850, map point (1555, 925) becomes (0.5, 0.5).
    	return new Point(x * 1.0f / mWidth, y * 1.0f / mHeight);
    }
    
    /**
     * 清空所有建筑物信息
     */
    public void clearBuildings(){
    	mItems.clear();
		mBuildings.clear();
	}
	
    /**
    * 添加建筑物信息
    * @param building 建筑物，包含描边点坐标和中心点坐标
    */
	public void addBuilding(Building building){
		// The building's pixel center and outline are converted to relative coordinates at this
		// point, so the map must already have a nonzero size. Later changes to the Building's own
		// fields do not reach the stored position.
		BuildingPosition cfg = new BuildingPosition();
		cfg.setCenterPoint(building.centerX, building.centerY);
		cfg.setPositionPoints(building.mPositions);
		// Adding the same Building twice lists it twice but keeps one map entry, because the map
		// overwrites by key.
		mItems.add(building);
		mBuildings.put(building, cfg);
	}
	
	/**
	 * 获取当前地图的所有建筑物
	 */
	public List<PlanEntity.Building> getAllBuildings(){
		// Returns the live list, so a caller's changes alter this plan.
		return this.mItems;
	}
	
	/**
	 * Looks up each name in turn and skips names with no match, so the result follows argument
	 * order and can be shorter than the input.
	 */
	public List<PlanEntity.Building> findBuildingsByName(String ... buildingNames){
		List<PlanEntity.Building> ret = new ArrayList<PlanEntity.Building>();
		for (String str : buildingNames) {
			PlanEntity.Building b = findBuildingByName(str);
			if (b != null) {
				ret.add(b);
			}
		}
		return ret;
	}
	
	public PlanEntity.Building findBuildingByName(String buildingName){
		for (PlanEntity.Building b : mItems) {
			// The match is exact and case-sensitive; when names repeat, the first building in
			// insertion order wins.
			if (b.name.equals(buildingName)) {
				return b;
			}
		}
		return null;
	}
	
	/**
	 *获取 点击事件后所点击到的建筑物列表
	 * @param evt
	 */
	public List<PlanEntity.Building> getTouchBuildings(MyImageView mIv, MotionEvent evt){
		// Puts the touch position in the same relative space as the stored outlines.
		Point pt = translatePoint(mIv, evt);
		List<PlanEntity.Building> ret = new ArrayList<PlanEntity.Building>();
		for (PlanEntity.Building b : mItems) {
			BuildingPosition bp = mBuildings.get(b);
			// Every outline that contains the point is returned, so overlapping outlines give
			// several buildings and a miss gives an empty list.
			if (bp.mapPolygon.contains(pt)) {
				ret.add(b);
			}
		}
		return ret;
	}
	
	private Point translatePoint(MyImageView mIv, MotionEvent evt){
		float [] pts = new float[]{evt.getX(), evt.getY()};		
		// 得到逆运算矩阵
		Matrix matrix = mIv.getImageMatrix();
		if (matrix !=null) {
			Matrix invill = new Matrix();
			// The image matrix maps image pixels to view pixels, so its inverse maps the touch
			// back to image pixels. If the matrix can't be inverted, the raw view coordinates are
			// used as they are.
			if (matrix.invert(invill)) {
				invill.mapPoints(pts);
			}
		}
		// Dividing by the image's own size gives 0–1 coordinates. These match translatePoint's
		// scale when the image has the same proportions as the map's width and height.
		pts[0] /= mIv.getImageWidth();
		pts[1] /= mIv.getImageHeight();
		return new Point(pts[0], pts[1]);
	}
	
	public Point getCenterPoint(PlanEntity.Building building) {
		// Throws if the building was never added, because the map lookup returns null.
		return mBuildings.get(building).centerPoint;
	}
	
	public Point getCenterPoint(String buildingName) {
		// Searches the map's keys, whose order is unspecified, so with duplicate names the match
		// is not necessarily the first added. Returns null when no name matches.
		for (PlanEntity.Building bd : mBuildings.keySet()) {
			if (bd.name.equals(buildingName)) {
				return getCenterPoint(bd);
			}
		}
		return null;
	}
	
    /**
     * Inner rather than static, so it calls the enclosing plan's translatePoint and depends on
     * that plan's size.
     */
    private class BuildingPosition implements Serializable{
    	private static final long serialVersionUID = 1L;

        /** 建筑物坐标点 */
        public Polygon mapPolygon;
        /** 建筑物中心点location */
        public Point centerPoint;

        /**
         * xy 为 x、y 交替排列的地图坐标
        */
        public void setPositionPoints(int ... xy){
        	// An odd-length array drops its last value. Example: the eight values 1825,437,
        	// 2183,437, 2183,530, 1825,530 give four vertices.
        	int CNT = xy.length / 2;
        	Point [] pts = new Point[CNT];
        	for (int i = 0; i < CNT; i ++) {
        		int x = xy[i * 2];
        		int y = xy[i * 2 + 1];
        		pts[i] = translatePoint(x, y);
        	}
        	setPositionPoints(pts);
        }

        /**
         * Vertices are added in the given order, and that order defines the outline's edges.
         */
        public void setPositionPoints(Point ... pts){
        	Polygon.Builder bder = Polygon.Builder();
        	for (Point pt : pts) {
        		bder.addVertex(pt);
        	}
            this.mapPolygon = bder.build();
        }

        public void setCenterPoint(int x, int y) {
        	setCenterPoint(translatePoint(x, y));
        }
        
        public void setCenterPoint(Point pt) {
            this.centerPoint = pt;
        }
        
	}
    
    /**
     * The department's name must contain deptName as a substring, and its floor name must equal
     * floorName exactly. Returns the first such entry in the index, or null.
     */
    public PlanEntity.Dept searchDeptByName(String deptName, String floorName){
    	for(PlanEntity.Dept dept : mDepts){
			if(dept.name.contains(deptName) && dept.getFloor().getName().equals(floorName)){
				return dept;
			}
		} 	
    	return null;
    }
    
    /**
     * 更新可以被搜索到的科室
     */
    public void updateSearchDepts(){
    	// Clearing first keeps repeated calls from adding duplicates.
    	mDepts.clear();
    	// Walks the buildings through the map's keys, so index order follows hash order, not
    	// insertion order.
    	for(PlanEntity.Building bd : mBuildings.keySet()){
            for(PlanEntity.Floor floor : bd.mFloors){
				if(floor.getDepts() != null )
				{
					mDepts.addAll(floor.getDepts());
				}
			}
		}
    }
    
    /**
     * 查找指定匹配字符的科室，输入空字符返回空列表
     * @param text 输入的科室字符
     */
    public List<PlanEntity.Dept> searchDeptByName(String text){
    	List<PlanEntity.Dept> ret = new ArrayList<PlanEntity.Dept>();
		// Empty text returns an empty list rather than every department; a null text throws.
		if(text.length()>0){
            for(PlanEntity.Dept dept : mDepts){
				if(dept.name.contains(text))
				{
                    ret.add(dept);
				}
			}
            return ret;
		}
		else
		{
            return ret;
		}
    }
    
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		// Buildings are written in insertion order. Positions stay in map pixels, so fromJson can
		// rebuild the relative data.
		for (Building b : getAllBuildings()) {
			jsonArr.put(b.toJson());
		}
		json.put("buildings", jsonArr);
		json.put("width", mWidth);
		json.put("height", mHeight);
		
		return json;
	}
	
	public static PlanEntity fromJson(JSONObject json) throws JSONException {
		// The size is read before any building is added, which meets addBuilding's need for a
		// nonzero width and height. A missing key throws JSONException.
		PlanEntity ret = new PlanEntity(json.getInt("width"), json.getInt("height"));
		JSONArray jsonArr = json.getJSONArray("buildings");
		for (int i = 0; i < jsonArr.length(); i ++) {
			ret.addBuilding(Building.fromJson(jsonArr.getJSONObject(i)));
		}
		
		// update search depts.
		ret.updateSearchDepts();
		return ret;
	}
    
    /**
     * Plain data for one building in map pixel coordinates; PlanEntity turns it into relative
     * geometry when it is added.
     */
    public static class Building implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 建筑物中心点location X*/
        public int centerX;
        /** 建筑物中心点location Y */
        public int centerY;
        /**
         * Holds alternating x and y values, in the layout that BuildingPosition.setPositionPoints
         * reads.
         */
        public int [] mPositions; 
        public String name;
        public String description;
        public List<Floor> mFloors = new ArrayList<Floor>();
		public void setName(String name) {
			this.name = name;
		}
		
        public void setPositionPoints(int ... xy){
        	// Keeps the caller's array itself, not a copy.
        	mPositions = xy;
        }
        
        public void setCenterPoint(int x, int y) {
        	this.centerX = x;
        	this.centerY = y;
        }
        
        public void addFloors(Floor ... floors) {
        	for (Floor floor : floors) {
        		mFloors.add(floor);
        	}
        }
        
        public String getDescription() {
        	return description;
        }
        
        public void setDescription(String description) {
			this.description = description;
		}

        public JSONObject toJson() throws JSONException {
        	JSONObject json = new JSONObject();
        	json.put("name", name);
        	json.put("description", description);
        	json.put("centerX", centerX);
        	json.put("centerY", centerY);
        	
        	JSONArray jsonArr = new JSONArray();
        	for (int xy : mPositions) {
        		jsonArr.put(xy);
        	}
        	json.put("position", jsonArr);
        	
        	JSONArray jsonFloors = new JSONArray();
        	for (Floor floor : mFloors) {
        		jsonFloors.put(floor.toJson());
        	}
        	json.put("floors", jsonFloors);
        	return json;
        }
        
        public static Building fromJson(JSONObject json) throws JSONException {
        	Building ret = new Building();
        	ret.setName(json.getString("name"));
        	// optString gives an empty string when the key is missing, so the description is never
        	// null after parsing.
        	ret.setDescription(json.optString("description"));
        	ret.setCenterPoint(json.getInt("centerX"), json.getInt("centerY"));
        	JSONArray jArr = json.getJSONArray("position");
        	int [] positons = new int[jArr.length()];
        	for (int i = 0; i < jArr.length(); i++) {
        		positons[i] = jArr.getInt(i);
        	}
        	ret.setPositionPoints(positons);
        	// Floors are optional; a building without them contributes no departments to the
        	// index.
        	jArr = json.optJSONArray("floors");
        	if (jArr == null) {
        		return ret;
        	}
        	for (int i = 0; i < jArr.length(); i ++) {
        	    JSONObject j = jArr.getJSONObject(i);
        		// Each floor gets this building as its parent, which Dept.getDescription later
        		// reads.
        		ret.addFloors(Floor.fromJson(j, ret));
        	}
        	return ret;
        }
	}
	
	/**
	 * One floor of a building. It owns its departments and keeps a link back to its building.
	 */
	public static class Floor implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;
		private String mDescription;
		private final PlanEntity.Building mParent;
		private final List<PlanEntity.Dept> mDepts = new ArrayList<PlanEntity.Dept>();

		public Floor(PlanEntity.Building parent, String name) {
			this.name = name;
			this.mParent = parent;
		}

		public List<PlanEntity.Dept> getDepts() {
			return this.mDepts;
		}

		public void addDept(PlanEntity.Dept dept) {
			this.mDepts.add(dept);
		}
		
		public void clearAllDept() {
			this.mDepts.clear();
		}

		public String getName() {
			return this.name;
		}

		public PlanEntity.Building getParent() {
			return this.mParent;
		}

		/**
		 * When departments are present, the stored description is ignored and the department names
		 * are joined with "、". For example, departments A and B give "A、B".
		 */
		public CharSequence getDescription() {
			if(this.mDepts.size() == 0)
			{
				return this.mDescription;
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				int idx = 0;
	            for (PlanEntity.Dept dept : mDepts) {
	                // The counter adds the separator only before the second and later names.
	                if (idx ++ > 0) {
	                    sb.append("、");
	                }
	                sb.append(dept.name);
	            }
	            return sb.toString();
			}
		}

		public void setDescription(String description) {
			this.mDescription = description;
		}
		
		/**
		 * Produces the same text as getDescription(), but each department whose name exactly
		 * equals one of highDeptNames is wrapped in a ForegroundColorSpan of highColor. With no
		 * departments, the stored description comes back uncolored.
		 */
		public CharSequence getDescription(int highColor, String ... highDeptNames) {
			if(this.mDepts.size() == 0)
			{
				return this.mDescription;
			}
			else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder();
				int idx = 0;
	            for (PlanEntity.Dept dept : mDepts) {
	            	boolean bColored = false;
	                if (idx ++ > 0) {
	                    builder.append("、");
	                }
	                for (String high : highDeptNames) {
						if (high.equals(dept.name)) {
							SpannableString ss = new SpannableString(dept.name);
							ss.setSpan(new ForegroundColorSpan(highColor), 0, dept.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append(ss);
							bColored = true;
							// Stops at the first matching name, so a department is appended once
							// even if its name is listed twice.
							break;
						}
					}
	                if (!bColored) {
						builder.append(dept.name);
					}
	            }
	            return builder;
			}
		}
		
		public JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("name", this.name);
			// Departments are written by name only; fromJson restores their floor link from the
			// nesting.
			json.put("description", mDescription);
			JSONArray jsonArr = new JSONArray();
			for (PlanEntity.Dept dept : mDepts) {
				jsonArr.put(dept.toJson());
			}
			json.put("depts", jsonArr);
			
			return json;
		}
		
		public static Floor fromJson(JSONObject json,
				PlanEntity.Building parent) throws JSONException {
			Floor floor = new Floor(parent, json.getString("name"));
			floor.setDescription(json.optString("description"));
			
			JSONArray jsonArr = json.optJSONArray("depts");
			if (jsonArr == null) {
				return floor;
			}
			for (int i = 0; i < jsonArr.length(); i ++) {
				JSONObject j = jsonArr.getJSONObject(i);
				// Adds straight to the list, tying each department to this floor so its floor and
				// building can be reached later.
				floor.mDepts.add(PlanEntity.Dept.fromJson(j, floor));
			}
			return floor;
		}
	}

	/**
	 * A named department tied to one floor; its building is reached through that floor.
	 */
	public static class Dept implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final PlanEntity.Floor floor;

		public Dept(String name, PlanEntity.Floor floor) {
			this.floor = floor;
			this.name = name;
		}

		public PlanEntity.Floor getFloor() {
			return this.floor;
		}

		public String getName() {
			return this.name;
		}

		@SuppressLint("DefaultLocale")
		public String getDescription() {
			// Formats the building name, a dash and the floor name; for example, building B with
			// floor 3F gives "B-3F".
			return String.format(Locale.getDefault(), "%s-%s", floor.getParent().name, floor.getName());
		}

		@SuppressLint("DefaultLocale")
		public String toString() {
			return String.format(Locale.getDefault(), "Dept(%s-%s)", name, floor.getName());
		}
		
		/**
		 * Only the name is written; the floor comes from where the object sits in the JSON.
		 */
		public JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("name", this.name);
			return json;
		}
		
		public static Dept fromJson(JSONObject json, PlanEntity.Floor floor) 
				throws JSONException {
			return new Dept(json.getString("name"), floor);
		}
	}
	
}
