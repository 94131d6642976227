/*
 * Stand-in for the hospital backend: its in-memory store. Seeded from backend-data.json (hospital
 * campuses, departments, doctors with weekly schedules, hospital cards, reports...) and changed by
 * the requests (accounts, tokens, SMS codes, patients, cards, orders, favourites, uploads). Doctor
 * shifts are made from the weekly schedules for the days around "now"; booked numbers are counted
 * per shift and time section. All access happens while holding the store's monitor.
 */
package standin.backend;

import static standin.backend.BackendServer.list;
import static standin.backend.BackendServer.obj;
import static standin.backend.BackendServer.refuseIf;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final SecureRandom RANDOM = new SecureRandom();

	final String base;
	final JSONObject seed;
	final Map<String, JSONObject> hospitals = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> depts = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> doctors = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
	final Map<Long, JSONObject> patients = new LinkedHashMap<Long, JSONObject>();
	final List<JSONObject> cards = new ArrayList<JSONObject>();
	final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	final Map<String, Integer> booked = new HashMap<String, Integer>();
	final List<JSONObject> favs = new ArrayList<JSONObject>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final Set<String> reportFav = new HashSet<String>();
	final Set<String> reportRead = new HashSet<String>();
	final Set<Long> surgeriesDeleted = new HashSet<Long>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	JSONObject version;
	LocalDateTime fixedNow;
	private long nextId = 74703100L;

	Store(String base) {
		this.base = base;
		try {
			String text = new String(BackendServer.resource("backend-data.json"), StandardCharsets.UTF_8);
			seed = new JSONObject(text.replace("{base}", base));
			version = seed.getJSONObject("version");
			for (JSONObject h : list(seed.getJSONArray("hospitals"))) {
				hospitals.put(h.getString("hospitalId"), h);
			}
			for (JSONObject d : list(seed.getJSONArray("departments"))) {
				depts.put(d.getString("id"), d);
			}
			for (JSONObject d : list(seed.getJSONArray("doctors"))) {
				doctors.put(d.getString("id"), d);
			}
			for (JSONObject a : list(seed.getJSONArray("accounts"))) {
				JSONObject u = newUser(a.getString("mobile"), a.getString("password"));
				u.put("userName", a.optString("name")).put("identityCard", a.optString("idNo")).put("email", a.optString("email"))
						.put("gmtCreated", a.optString("created")).put("isRealNameVerify", 1);
				for (JSONObject p : list(a.getJSONArray("patients"))) {
					JSONObject pat = newPatient(u, p.getString("name"), p.getString("idNo"), p.getString("mobile"), p.getInt("relation"));
					pat.put("isDefault", p.optInt("isDefault")).put("verified", 1).put("healthCard", p.getJSONArray("cards").optString(0, ""));
					for (int i = 0; i < p.getJSONArray("cards").length(); i++) {
						JSONObject his = hisCard(p.getJSONArray("cards").getString(i));
						bindCard(pat, his.getString("hospitalId"), his.getString("cardNo"), his.optInt("cardType", 1));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load backend-data.json", e);
		}
	}

	// ------------------------------------------------------------------ time and ids

	LocalDateTime now() {
		return fixedNow != null ? fixedNow : LocalDateTime.now();
	}

	LocalDate today() {
		return now().toLocalDate();
	}

	long newId() {
		return ++nextId;
	}

	// ------------------------------------------------------------------ hospitals

	JSONObject hospital(String id) {
		return hospitals.get(id);
	}

	/** The campus a request is about: its hospitalId if known, else the `hospital` header mark, else the first. */
	JSONObject hospitalFor(BackendServer.Req q, String key) {
		JSONObject h = hospitals.get(q.s(key));
		if (h != null) {
			return h;
		}
		for (JSONObject c : hospitals.values()) {
			if (c.optString("mark").equals(q.header("hospital"))) {
				return c;
			}
		}
		return hospitals.values().iterator().next();
	}

	JSONObject hisCard(String cardNo) {
		for (JSONObject c : list(seed.optJSONArray("hisCards"))) {
			if (c.optString("cardNo").equalsIgnoreCase(cardNo)) {
				return c;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ accounts and codes

	static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(("hfz:" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	JSONObject newUser(String mobile, String password) throws JSONException {
		String id = String.valueOf(newId());
		JSONObject u = obj("userId", id, "loginName", mobile, "mobile", mobile, "pwd", hash(password), "userName", "",
				"identityCard", "", "email", "", "headImage", "", "nickName", "", "regType", 1, "isRealNameVerify", 0,
				"gmtCreated", now().format(TIME));
		users.put(id, u);
		return u;
	}

	JSONObject userByMobile(String mobile) {
		for (JSONObject u : users.values()) {
			if (u.optString("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	JSONObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	String newToken(JSONObject user) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		tokens.put(sb.toString(), user.optString("userId"));
		return sb.toString();
	}

	/** Makes a 6-digit code for the mobile and logs it instead of sending an SMS. */
	String sendCode(String mobile, String purpose) throws JSONException {
		refuseIf(!mobile.matches("1\\d{10}"), "手机号码格式不正确");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(mobile, obj("code", code, "at", System.currentTimeMillis()));
		BackendServer.log("SMS to " + mobile + " (" + purpose + "): 验证码 " + code + "，10 分钟内有效。");
		return code;
	}

	/** Throws unless code is the one last sent to mobile within 10 minutes. */
	void checkCode(String mobile, String code) {
		JSONObject c = codes.get(mobile);
		refuseIf(c == null || code.isEmpty(), "验证码错误，请重新获取");
		refuseIf(System.currentTimeMillis() - c.optLong("at") > 10 * 60 * 1000L, "验证码已过期，请重新获取");
		refuseIf(!c.optString("code").equals(code), "验证码错误");
	}

	static boolean validIdNo(String id) {
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** sex (1 male, 2 female), birthday and age read from an ID card number, or nulls. */
	Object[] idInfo(String id) {
		if (!validIdNo(id)) {
			return new Object[] {null, "", 0};
		}
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		int sexDigit = id.charAt(id.length() == 18 ? 16 : 14) - '0';
		try {
			LocalDate b = LocalDate.parse(birth, ID_DAY);
			return new Object[] {sexDigit % 2 == 1 ? 1 : 2, b.format(DAY), (int) ChronoUnit.YEARS.between(b, today())};
		} catch (Exception e) {
			return new Object[] {sexDigit % 2 == 1 ? 1 : 2, "", 0};
		}
	}

	// ------------------------------------------------------------------ patients and cards

	JSONObject newPatient(JSONObject user, String name, String idNo, String mobile, int relation) throws JSONException {
		long id = newId();
		Object[] info = idInfo(idNo);
		JSONObject p = obj("id", id, "owner", user.optString("userId"), "name", name, "cardNo", idNo, "mobile", mobile,
				"relation", relation, "sex", info[0] == null ? 2 : info[0], "birthday", info[1], "age", info[2], "isDefault", 0,
				"verified", mobile.equals(user.optString("mobile")) ? 1 : 0, "provinceId", "", "provinceName", "", "cityId", "",
				"cityName", "", "areaId", "", "areaName", "", "address", "", "healthCard", "");
		patients.put(id, p);
		return p;
	}

	List<JSONObject> patientsOf(JSONObject user) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : patients.values()) {
			if (p.optString("owner").equals(user.optString("userId"))) {
				l.add(p);
			}
		}
		return l;
	}

	/** The user's patient with that id, or a refusal. */
	JSONObject patientOf(JSONObject user, String id) {
		JSONObject p = null;
		try {
			p = patients.get(Long.valueOf(id));
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		refuseIf(p == null || (user != null && !p.optString("owner").equals(user.optString("userId"))), "就诊人不存在");
		return p;
	}

	List<JSONObject> cardsOf(long patientId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : cards) {
			if (c.optLong("patientId") == patientId) {
				l.add(c);
			}
		}
		return l;
	}

	JSONObject bindCard(JSONObject patient, String hospitalId, String cardNo, int cardType) throws JSONException {
		for (JSONObject c : cardsOf(patient.getLong("id"))) {
			if (c.optString("cardNo").equalsIgnoreCase(cardNo)) {
				return c;
			}
		}
		JSONObject c = obj("id", newId(), "hospitalId", hospitalId, "patientId", patient.getLong("id"), "cardNo", cardNo,
				"cardType", cardType, "used", newId());
		cards.add(c);
		return c;
	}

	/** The patient's card numbers, used to find hospital records (reports, queue, prescriptions). */
	Set<String> cardNos(JSONObject patient) {
		Set<String> s = new HashSet<String>();
		for (JSONObject c : cardsOf(patient.optLong("id"))) {
			s.add(c.optString("cardNo").toUpperCase());
		}
		return s;
	}

	// ------------------------------------------------------------------ shifts

	List<String> doctorDepts(JSONObject doctor) {
		List<String> l = new ArrayList<String>();
		JSONArray a = doctor.optJSONArray("depts");
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	/** Whether the doctor sees patients on that weekday (1 Monday .. 7 Sunday) and half day (A/P). */
	static boolean works(JSONObject doctor, int weekday, String apm) {
		for (String s : doctor.optString("sched").split(",")) {
			if (s.trim().equals(weekday + apm)) {
				return true;
			}
		}
		return false;
	}

	static String shiftId(String doctorId, String deptId, LocalDate day, String apm) {
		return "S" + doctorId + "_" + deptId + "_" + day.format(ID_DAY) + "_" + apm;
	}

	/** The shift with that id as the shift parsers read it (plus doctorId, apmCode, sections), or null. */
	JSONObject shift(String id) throws JSONException {
		String[] p = id.startsWith("S") ? id.substring(1).split("_") : new String[0];
		if (p.length != 4) {
			return null;
		}
		JSONObject doctor = doctors.get(p[0]);
		JSONObject dept = depts.get(p[1]);
		LocalDate day;
		try {
			day = LocalDate.parse(p[2], ID_DAY);
		} catch (Exception e) {
			return null;
		}
		if (doctor == null || dept == null || !doctorDepts(doctor).contains(p[1]) || !works(doctor, day.getDayOfWeek().getValue(), p[3])) {
			return null;
		}
		JSONArray names = seed.getJSONObject("timeSections").getJSONArray(p[3]);
		int quota = doctor.optInt("quota", 10);
		JSONArray sections = new JSONArray();
		int left = 0;
		for (int i = 0; i < names.length(); i++) {
			int total = quota / names.length() + (i < quota % names.length() ? 1 : 0);
			String timeId = "T" + (i + 1);
			Integer used = booked.get(id + "#" + timeId);
			int avail = Math.max(0, total - (used == null ? 0 : used));
			left += avail;
			sections.put(obj("timeId", timeId, "timeSection", names.getString(i), "avaliable", avail));
		}
		String end = p[3].equals("A") ? "11:30" : "16:30";
		boolean over = day.isBefore(today()) || (day.equals(today()) && now().toLocalTime().isAfter(LocalTime.parse(end)));
		int status = over ? 0 : left == 0 ? 3 : 4;
		String typeId = doctor.optString("clinicType", "1");
		return obj("shiftCaseId", id, "apm", p[3].equals("A") ? "上午" : "下午", "apmCode", p[3], "date", day.format(DAY),
				"price", doctor.optInt("price"), "clinicType", seed.getJSONObject("clinicTypes").optString(typeId), "clinicTypeId", typeId,
				"hospDeptId", p[1], "hospDeptName", dept.optString("name"), "hospitalId", dept.optString("hospitalId"),
				"orderNum", left, "status", status, "doctorId", p[0], "sections", sections);
	}

	/** The doctor's shifts in a department (all departments if deptId is empty) from day `from` to `to`. */
	List<JSONObject> shifts(JSONObject doctor, String deptId, LocalDate from, LocalDate to) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			for (String dept : doctorDepts(doctor)) {
				if (deptId.isEmpty() || deptId.equals(dept)) {
					for (String apm : new String[] {"A", "P"}) {
						if (works(doctor, d.getDayOfWeek().getValue(), apm)) {
							l.add(shift(shiftId(doctor.getString("id"), dept, d, apm)));
						}
					}
				}
			}
		}
		return l;
	}

	/** Shifts open for booking: today for same-day registration (guahao), else the next bookingDays days. */
	List<JSONObject> window(JSONObject doctor, String deptId, boolean sameDay) throws JSONException {
		LocalDate t = today();
		return sameDay ? shifts(doctor, deptId, t, t) : shifts(doctor, deptId, t.plusDays(1), t.plusDays(seed.optInt("bookingDays", 14)));
	}

	boolean hasNumbers(JSONObject doctor, String deptId, boolean sameDay) throws JSONException {
		for (JSONObject s : window(doctor, deptId, sameDay)) {
			if (s.optInt("status") == 4) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ orders

	/**
	 * Brings an order up to date (an online-pay order left unpaid for payMinutes is cancelled and its
	 * number given back) and returns {action, status text}: 1 unpaid, 2 waiting for the visit,
	 * 4 visited (book again), 7 cancelled.
	 */
	Object[] orderState(JSONObject o) throws JSONException {
		if (o.optString("state").equals("booked") && o.optInt("payType") == 1 && !o.optBoolean("paid")
				&& ChronoUnit.MINUTES.between(LocalDateTime.parse(o.getString("createdTime"), TIME), now()) >= seed.optInt("payMinutes", 15)) {
			release(o, "超时未支付，已取消");
		}
		if (o.optString("state").equals("cancelled")) {
			return new Object[] {7, o.optString("cancelReason", "已取消")};
		}
		if (o.optInt("payType") == 1 && !o.optBoolean("paid")) {
			return new Object[] {1, "待支付"};
		}
		if (LocalDate.parse(o.getString("clinicDate"), DAY).isBefore(today())) {
			return new Object[] {4, "已就诊"};
		}
		return new Object[] {2, "待就诊"};
	}

	void release(JSONObject o, String reason) throws JSONException {
		String key = o.getString("shiftCaseId") + "#" + o.getString("timeId");
		Integer used = booked.get(key);
		booked.put(key, Math.max(0, (used == null ? 0 : used) - 1));
		o.put("state", "cancelled").put("cancelReason", reason);
	}

	/** All the fields both order parsers (list and detail) read. */
	JSONObject orderJson(JSONObject o) throws JSONException {
		Object[] st = orderState(o);
		JSONObject doctor = doctors.get(o.getString("expertId"));
		JSONObject dept = depts.get(o.getString("hospDeptId"));
		JSONObject hosp = hospitals.get(dept.getString("hospitalId"));
		JSONObject p = patients.get(o.getLong("patientId"));
		boolean online = o.optInt("payType") == 1;
		return obj("orderNo", o.getString("orderNo"), "createdTime", o.getString("createdTime"), "hospitalId", hosp.getString("hospitalId"),
				"hospitalName", hosp.getString("hospitalName"), "hospitalAddress", hosp.getString("hospitalAddress"),
				"expertId", doctor.getString("id"), "expertName", doctor.getString("name"), "expertPhoto", photo(doctor),
				"expertAcademicTitle", doctor.optString("academic"), "expertTechicalTitle", doctor.optString("title"),
				"hospDeptId", dept.getString("id"), "hospDeptName", dept.getString("name"), "orderStatus", st[1], "action", st[0],
				"clinicType", o.optString("clinicType"), "clinicFee", o.optInt("clinicFee"), "clinicDate", o.getString("clinicDate"),
				"clinicTime", o.getString("clinicTime"), "clinicAddress", o.optString("clinicAddress"), "fetchAddress", o.optString("fetchAddress"),
				"cardNo", p == null ? "" : p.optString("cardNo"), "name", p == null ? "" : p.optString("name"), "mobile", p == null ? "" : p.optString("mobile"),
				"agentCardNO", o.optString("escortCert"), "agentMobile", o.optString("escortMobile"), "agentName", o.optString("escortName"),
				"visitType", o.optString("visitType"), "orderType", o.optInt("orderType"),
				"payState", online ? (o.optBoolean("paid") ? "已支付" : "未支付") : "到院支付", "clinicNo", o.optString("cardNo"),
				"waitEserialNo", o.optString("clinicNo"), "serverTime", now().format(TIME));
	}

	String photo(JSONObject doctor) {
		return base + "/files/doctor-" + doctor.optString("id") + ".png";
	}
}
