/*
 * Stand-in for the hospital backend: accounts (SMS codes, register, login, reset and change
 * password, profile and real-name verification, head image), patients (contacts), hospital cards,
 * favourites, feedback and file upload.
 */
package standin.backend;

import static standin.backend.BackendServer.arr;
import static standin.backend.BackendServer.items;
import static standin.backend.BackendServer.map;
import static standin.backend.BackendServer.obj;
import static standin.backend.BackendServer.refuseIf;
import static standin.backend.BackendServer.route;
import static standin.backend.BackendServer.where;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class Accounts {
	private static final int MAX_PATIENTS = 6;

	private Accounts() {
	}

	private static Store st() {
		return BackendServer.store;
	}

	static void register() {
		// ---- SMS codes (logged, never sent)
		route("/common/checkcode/getcode.json", false, q -> sendCode(q, q.i("type", 0)));
		route("/external/user/getRegCheckCode.json", false, q -> sendCode(q, 1));
		route("/external/user/getFindPwdCheckCode.json", false, q -> sendCode(q, 2));
		route("/manager/order/getOrderCheckCode.json", true, q -> sendCode(q, 3));
		route("/manager/my/contact/getCheckCode.json", true, q -> sendCode(q, 4));
		BackendServer.Handler verify = q -> {
			st().checkCode(q.s("mobile"), q.s("checkCode"));
			return null;
		};
		route("/common/checkcode/verify.json", false, verify);
		route("/external/common/verifyCheckCode.json", false, verify);
		route("/external/user/checkRegCheckCode.json", false, verify);
		route("/external/user/checkFindPwdCheckCode.json", false, verify);

		// ---- account
		route("/user/account/register.json", false, q -> {
			String mobile = q.s("loginId");
			refuseIf(!mobile.matches("1\\d{10}"), "手机号码格式不正确");
			refuseIf(st().userByMobile(mobile) != null, "该手机号已注册");
			String pwd = password(q.s("password"));
			st().checkCode(mobile, q.s("checkCode"));
			st().codes.remove(mobile);
			JSONObject u = st().newUser(mobile, pwd);
			BackendServer.log("registered account " + mobile);
			return obj("userId", u.getString("userId"));
		});
		route("/user/account/login.json", false, q -> {
			JSONObject u = st().userByMobile(q.s("loginId"));
			String pwd = BackendServer.decryptPassword(q.s("password"));
			refuseIf(u == null || !u.getString("pwd").equals(Store.hash(pwd)), "账号或密码错误");
			return obj("authentication", st().newToken(u), "userId", u.getString("userId"), "loginName", u.getString("loginName"));
		});
		route("/user/account/findpassword.json", false, q -> {
			JSONObject u = st().userByMobile(q.s("mobile"));
			refuseIf(u == null, "该手机号尚未注册");
			String pwd = password(q.s("password"));
			st().checkCode(q.s("mobile"), q.s("checkCode"));
			st().codes.remove(q.s("mobile"));
			u.put("pwd", Store.hash(pwd));
			return null;
		});
		route("/user/account/modifypassword.json", true, q -> {
			JSONObject u = q.me();
			refuseIf(!u.getString("pwd").equals(Store.hash(BackendServer.decryptPassword(q.s("oldPwd")))), "原密码错误");
			u.put("pwd", Store.hash(password(q.s("newPwd"))));
			return null;
		});
		route("/user/profile/getinfo.json", true, q -> profile(q.me()));
		route("/user/profile/updateinfo.json", true, q -> {
			JSONObject u = q.me();
			String mobile = q.s("mobile");
			if (!mobile.isEmpty() && !mobile.equals(u.getString("mobile"))) {
				refuseIf(!mobile.matches("1\\d{10}"), "手机号码格式不正确");
				refuseIf(st().userByMobile(mobile) != null, "该手机号已被其他账号使用");
				refuseIf(q.s("checkCode").isEmpty(), "修改手机号码需要短信验证码");
				st().checkCode(mobile, q.s("checkCode"));
				st().codes.remove(mobile);
				u.put("mobile", mobile).put("loginName", mobile);
			}
			String name = q.s("name");
			String idNo = q.s("identityNo");
			if (!name.isEmpty() || !idNo.isEmpty()) {
				boolean verified = u.optInt("isRealNameVerify") == 1;
				refuseIf(verified && (!name.equals(u.optString("userName")) || !idNo.equalsIgnoreCase(u.optString("identityCard"))), "已实名认证，不能修改姓名和身份证号");
				refuseIf(!idNo.isEmpty() && !Store.validIdNo(idNo), "身份证号码格式不正确");
				u.put("userName", name).put("identityCard", idNo.toUpperCase());
				if (!name.isEmpty() && !idNo.isEmpty()) {
					u.put("isRealNameVerify", 1);
				}
			}
			if (q.i("sex", 0) == 1 || q.i("sex", 0) == 2) {
				u.put("sex", q.i("sex", 0));
			}
			return null;
		});
		route("/upload/userheadimage", true, q -> {
			List<JSONObject> saved = save(q);
			refuseIf(saved.isEmpty(), "没有收到图片");
			String url = saved.get(0).getString("fileHostUrl") + saved.get(0).getString("filePath");
			q.me().put("headImage", url);
			return obj("headImage", url);
		});
		route("/upload/commonupload", true, q -> {
			List<JSONObject> saved = save(q);
			refuseIf(saved.isEmpty(), "没有收到文件");
			return obj("data", arr(saved));
		});
		route("/common/feedback/submit.json", false, q -> {
			String content = q.s("content");
			refuseIf(content.isEmpty() || content.length() > 1000, content.isEmpty() ? "反馈内容不能为空" : "反馈内容不能超过 1000 字");
			st().feedback.add(new JSONObject(q.body.toString()).put("at", st().now().format(Store.TIME)));
			BackendServer.log("feedback received: " + content);
			return null;
		});

		// ---- patients
		route("/patient/list.json", true, q -> items(map(st().patientsOf(q.me()), p -> obj("id", String.valueOf(p.getLong("id")),
				"name", p.getString("name"), "mobile", p.getString("mobile"), "cardNo", p.getString("cardNo"), "birthday", p.optString("birthday"),
				"relation", p.getInt("relation"), "verified", p.optInt("verified"), "sex", p.optInt("sex", 2), "isDefault", p.optInt("isDefault"),
				"age", p.optInt("age")))));
		route("/patient/getpatientbyid.json", true, q -> {
			JSONObject p = new JSONObject(st().patientOf(q.me(), q.s("id")).toString());
			p.remove("owner");
			return p.put("id", p.getString("id")).put("status", p.optInt("verified"));
		});
		route("/patient/add.json", true, q -> obj("patientId", addPatient(q, false).getLong("id")));
		route("/manager/my/contact/addForVerify.json", true, q -> obj("patientId", addPatient(q, true).getLong("id")));
		route("/patient/update.json", true, q -> {
			JSONObject u = q.me();
			JSONObject p = st().patientOf(u, q.s("id"));
			String mobile = q.s("mobile");
			if (!mobile.isEmpty() && !mobile.equals(p.getString("mobile"))) {
				refuseIf(!mobile.matches("1\\d{10}"), "手机号码格式不正确");
				p.put("mobile", mobile).put("verified", mobile.equals(u.getString("mobile")) ? 1 : 0);
			}
			if (q.body.has("name") && !q.s("name").isEmpty()) {
				p.put("name", q.s("name"));
			}
			if (q.body.has("cardNo") && !q.s("cardNo").isEmpty() && !q.s("cardNo").equalsIgnoreCase(p.getString("cardNo"))) {
				refuseIf(!Store.validIdNo(q.s("cardNo")), "身份证号码格式不正确");
				Object[] info = st().idInfo(q.s("cardNo"));
				p.put("cardNo", q.s("cardNo").toUpperCase()).put("sex", info[0]).put("birthday", info[1]).put("age", info[2]);
			}
			if (q.i("sex", 0) == 1 || q.i("sex", 0) == 2) {
				p.put("sex", q.i("sex", 0));
			}
			if (!q.s("birthday").isEmpty()) {
				java.time.LocalDate born = java.time.LocalDate.parse(q.s("birthday"), Store.DAY);
				p.put("birthday", q.s("birthday")).put("age", (int) java.time.temporal.ChronoUnit.YEARS.between(born, st().today()));
			}
			if (q.i("isDefault", 0) == 1) {
				setDefault(u, p);
			}
			return null;
		});
		route("/patient/delete.json", true, q -> {
			JSONObject u = q.me();
			JSONObject p = st().patientOf(u, q.s("id"));
			refuseIf(p.getInt("relation") == 1, "不能删除本人");
			for (JSONObject o : st().orders.values()) {
				int action = (Integer) st().orderState(o)[0];
				refuseIf(o.getLong("patientId") == p.getLong("id") && (action == 1 || action == 2), "该就诊人有未完成的预约，不能删除");
			}
			st().patients.remove(p.getLong("id"));
			st().cards.removeAll(st().cardsOf(p.getLong("id")));
			if (p.optInt("isDefault") == 1 && !st().patientsOf(u).isEmpty()) {
				setDefault(u, st().patientsOf(u).get(0));
			}
			return null;
		});
		route("/manager/my/contact/checkVerifiCode.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("contactId"));
			String mobile = q.s("mobile").isEmpty() ? p.getString("mobile") : q.s("mobile");
			st().checkCode(mobile, q.s("checkCode"));
			st().codes.remove(mobile);
			p.put("mobile", mobile).put("verified", 1);
			return null;
		});

		// ---- hospital cards
		route("/card/list.json", true, q -> obj("items", arr(cards(st().patientOf(q.me(), q.s("patientId"))))));
		route("/card/synchronize.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("patientId"));
			String hosp = q.s("hospitalId");
			for (JSONObject his : BackendServer.list(st().seed.optJSONArray("hisCards"))) {
				if (his.getString("idNo").equalsIgnoreCase(p.getString("cardNo")) && (hosp.isEmpty() || his.getString("hospitalId").equals(hosp))) {
					st().bindCard(p, his.getString("hospitalId"), his.getString("cardNo"), his.optInt("cardType", 1));
				}
			}
			return obj("items", arr(cards(p)));
		});
		route("/card/getlastusedcard.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("patientId"));
			JSONObject last = null;
			for (JSONObject c : st().cardsOf(p.getLong("id"))) {
				boolean here = c.getString("hospitalId").equals(q.s("hospitalId"));
				boolean lastHere = last != null && last.getString("hospitalId").equals(q.s("hospitalId"));
				if (last == null || (here && !lastHere) || (here == lastHere && c.getLong("used") > last.getLong("used"))) {
					last = c;
				}
			}
			return obj("cardNo", last == null ? "" : last.getString("cardNo"));
		});
		route("/card/add.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("patientId"));
			String cardNo = q.s("medicalCard");
			refuseIf(!cardNo.matches("[A-Za-z0-9]{4,20}"), cardNo.isEmpty() ? "就诊卡号不能为空" : "就诊卡号格式不正确");
			JSONObject his = st().hisCard(cardNo);
			refuseIf(his != null && !his.getString("idNo").equalsIgnoreCase(p.getString("cardNo")), "就诊卡号与就诊人身份信息不符");
			String hosp = his != null ? his.getString("hospitalId") : st().hospitalFor(q, "hospId").getString("hospitalId");
			st().bindCard(p, hosp, cardNo.toUpperCase(), q.i("cardType", 1)).put("used", st().newId());
			return null;
		});
		route("/card/verify.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("patientId"));
			useCard(p, q.s("cardNo"), q.s("hospitalId"));
			return null;
		});

		// ---- favourites
		route("/external/member/fav/addHospFav.json", true, q -> addFav(q, "hosp", st().hospitalFor(q, "hospitalId").getString("hospitalId")));
		route("/external/member/fav/addDeptFav.json", true, q -> addFav(q, "dept", Catalog.dept(q.s("hospDeptId")).getString("id")));
		route("/external/member/fav/addDoctorFav.json", true, q -> addFav(q, "doctor", Catalog.doctor(q.s("doctorId")).getString("id")));
		route("/external/member/fav/deleteFav.json", true, q -> {
			List<JSONObject> mine = where(favs(q, ""), f -> f.getString("id").equals(q.s("id")));
			refuseIf(mine.isEmpty(), "收藏不存在");
			st().favs.removeAll(mine);
			return null;
		});
		route("/external/member/fav/queryHospFav.json", true, q -> items(map(favs(q, "hosp"), f -> {
			JSONObject h = st().hospital(f.getString("targetId"));
			return obj("id", f.getString("id"), "hospitalId", h.getString("hospitalId"), "hospitalName", h.getString("hospitalName"),
					"hospitalLevel", h.getString("hospitalLevel"));
		})));
		route("/external/member/fav/queryDeptFav.json", true, q -> items(map(favs(q, "dept"), f -> {
			JSONObject d = st().depts.get(f.getString("targetId"));
			return obj("id", f.getString("id"), "hospitalId", d.getString("hospitalId"), "hospitalName",
					st().hospital(d.getString("hospitalId")).getString("hospitalName"), "hospDeptId", d.getString("id"), "hospDeptName", d.getString("name"));
		})));
		route("/external/member/fav/queryDoctorFav.json", true, q -> items(map(favs(q, "doctor"), f -> {
			JSONObject doc = st().doctors.get(f.getString("targetId"));
			JSONObject it = Catalog.doctorItem(doc, "", false).put("id", f.getString("id"));
			return it.put("schedules", arr(st().window(doc, it.getString("hospDeptId"), false)));
		})));
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject sendCode(BackendServer.Req q, int type) throws Exception {
		String mobile = q.s("mobile");
		JSONObject owner = st().userByMobile(mobile);
		refuseIf(type == 1 && owner != null, "该手机号已注册");
		refuseIf(type == 2 && owner == null, "该手机号尚未注册");
		refuseIf(type == 3 && owner != null && q.user != null && owner != q.user && q.path.startsWith("/common/"), "该手机号已被其他账号使用");
		String[] purposes = {"", "注册", "找回密码", "验证手机", "验证就诊人"};
		st().sendCode(mobile, type > 0 && type < purposes.length ? purposes[type] : "验证");
		return null;
	}

	/** Decrypts a password and checks its length. */
	private static String password(String encrypted) {
		String pwd = BackendServer.decryptPassword(encrypted);
		refuseIf(pwd.length() < 6 || pwd.length() > 20, "密码长度须为 6-20 位");
		return pwd;
	}

	static JSONObject profile(JSONObject u) throws Exception {
		Object[] info = st().idInfo(u.optString("identityCard"));
		String self = "";
		for (JSONObject p : st().patientsOf(u)) {
			if (p.getInt("relation") == 1) {
				self = String.valueOf(p.getLong("id"));
			}
		}
		boolean verified = u.optInt("isRealNameVerify") == 1;
		return obj("email", u.optString("email"), "mobile", u.getString("mobile"), "userName", u.optString("userName"),
				"identityCard", u.optString("identityCard"), "userId", u.getString("userId"), "loginName", u.getString("loginName"),
				"sex", u.has("sex") ? u.getInt("sex") : info[0] == null ? 3 : info[0], "age", info[2], "headImage", u.optString("headImage"),
				"healthCard", "", "patientId", self, "nickName", u.optString("nickName"), "regType", u.optInt("regType", 1),
				"isModName", verified ? 0 : 1, "isModMobile", 1, "modNameDesc", verified ? "已实名认证，姓名不可修改" : "",
				"modMobileDesc", "", "birthday", info[1], "gmtCreated", u.optString("gmtCreated"), "isRealNameVerify", verified ? 1 : 0);
	}

	private static JSONObject addPatient(BackendServer.Req q, boolean withCode) throws Exception {
		JSONObject u = q.me();
		String name = q.s("name");
		String idNo = q.s("cardNo").toUpperCase();
		String mobile = q.s("mobile");
		refuseIf(name.isEmpty(), "姓名不能为空");
		refuseIf(!Store.validIdNo(idNo), "身份证号码格式不正确");
		refuseIf(!mobile.matches("1\\d{10}"), "手机号码格式不正确");
		List<JSONObject> mine = st().patientsOf(u);
		refuseIf(mine.size() >= MAX_PATIENTS, "最多只能添加 " + MAX_PATIENTS + " 个就诊人");
		int relation = q.i("relation", 5);
		for (JSONObject p : mine) {
			refuseIf(p.getString("cardNo").equalsIgnoreCase(idNo), "该就诊人已存在");
			refuseIf(relation == 1 && p.getInt("relation") == 1, "本人信息已存在");
		}
		if (withCode) {
			st().checkCode(mobile, q.s("checkCode"));
			st().codes.remove(mobile);
		}
		JSONObject p = st().newPatient(u, name, idNo, mobile, relation);
		for (String k : new String[] {"provinceId", "cityId", "areaId", "address", "healthCard"}) {
			p.put(k, q.s(k));
		}
		for (String k : new String[] {"provinceId", "cityId", "areaId"}) {
			for (JSONObject a : BackendServer.list(st().seed.getJSONArray("areas"))) {
				if (a.getString("areaId").equals(q.s(k))) {
					p.put(k.replace("Id", "Name"), a.getString("areaName"));
				}
			}
		}
		if (q.i("sex", 0) == 1 || q.i("sex", 0) == 2) {
			p.put("sex", q.i("sex", 0));
		}
		if (withCode) {
			p.put("verified", 1);
		}
		if (mine.isEmpty() || q.i("isDefault", 0) == 1) {
			setDefault(u, p);
		}
		return p;
	}

	private static void setDefault(JSONObject u, JSONObject chosen) throws Exception {
		for (JSONObject p : st().patientsOf(u)) {
			p.put("isDefault", p == chosen ? 1 : 0);
		}
	}

	private static List<JSONObject> cards(JSONObject patient) throws Exception {
		return map(st().cardsOf(patient.getLong("id")), c -> obj("id", c.getLong("id"), "hospitalId", c.getString("hospitalId"),
				"patientId", c.getLong("patientId"), "cardNo", c.getString("cardNo"), "cardType", c.getInt("cardType")));
	}

	/**
	 * Accepts a card for a patient (it is theirs, or the hospital's card register says it belongs to
	 * the same person, and then it is bound) and marks it last used; refuses otherwise.
	 */
	static JSONObject useCard(JSONObject patient, String cardNo, String hospitalId) throws Exception {
		refuseIf(cardNo.isEmpty(), "卡号不能为空");
		JSONObject card = null;
		for (JSONObject c : st().cardsOf(patient.getLong("id"))) {
			if (c.getString("cardNo").equalsIgnoreCase(cardNo)) {
				card = c;
			}
		}
		JSONObject his = st().hisCard(cardNo);
		if (card == null && his != null && his.getString("idNo").equalsIgnoreCase(patient.getString("cardNo"))) {
			card = st().bindCard(patient, his.getString("hospitalId"), his.getString("cardNo"), his.optInt("cardType", 1));
		}
		refuseIf(card == null, "就诊卡校验失败：卡号与就诊人不匹配");
		return card.put("used", st().newId());
	}

	private static JSONObject addFav(BackendServer.Req q, String type, String targetId) throws Exception {
		for (JSONObject f : favs(q, type)) {
			refuseIf(f.getString("targetId").equals(targetId), "已经收藏过了");
		}
		JSONObject f = obj("id", String.valueOf(st().newId()), "userId", q.me().getString("userId"), "type", type, "targetId", targetId);
		st().favs.add(f);
		return obj("id", f.getString("id"));
	}

	/** The user's favourites of one type ("" for all). */
	private static List<JSONObject> favs(BackendServer.Req q, String type) throws Exception {
		return where(st().favs, f -> (type.isEmpty() || f.getString("type").equals(type)) && f.getString("userId").equals(q.me().getString("userId")));
	}

	/** Keeps the uploaded file parts and describes them as the upload parsers read them. */
	private static List<JSONObject> save(BackendServer.Req q) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object[] part : Pages.fileParts(q.header("Content-Type"), q.raw)) {
			String ori = (String) part[0];
			byte[] bytes = (byte[]) part[1];
			String ext = ori.lastIndexOf('.') >= 0 ? ori.substring(ori.lastIndexOf('.') + 1).toLowerCase() : "jpg";
			String uuid = "u" + st().newId();
			st().files.put(uuid + "." + ext, bytes);
			out.add(obj("uuid", uuid, "filePath", "/files/" + uuid + "." + ext, "fileHostUrl", st().base, "aimFileName", uuid + "." + ext,
					"oriFileName", ori, "fileSize", String.valueOf(bytes.length), "fileExt", ext));
		}
		return out;
	}
}
