/*
 * Stand-in for the hospital backend: booking (order form, SMS code, submit), orders (lists, detail,
 * cancel, resend SMS), payment (channels and parameters; nothing is ever paid: online-pay orders
 * stay unpaid and are cancelled when the pay time runs out), waiting queues, prescriptions, surgery
 * news and reports (lists, detail, favourites).
 */
package standin.backend;

import static standin.backend.BackendServer.arr;
import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.items;
import static standin.backend.BackendServer.map;
import static standin.backend.BackendServer.list;
import static standin.backend.BackendServer.obj;
import static standin.backend.BackendServer.refuseIf;
import static standin.backend.BackendServer.page;
import static standin.backend.BackendServer.route;
import static standin.backend.BackendServer.seed;
import static standin.backend.BackendServer.where;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Orders {
	/** Minutes one patient takes in the stand-in's simulated queue. */
	private static final int MINUTES_PER_PATIENT = 8;

	private Orders() {
	}

	private static Store st() {
		return BackendServer.store;
	}

	static void register() {
		// ---- booking
		BackendServer.Handler config = q -> {
			JSONObject s = openShift(q.s("shiftCaseId"));
			JSONObject dept = st().depts.get(s.getString("hospDeptId"));
			JSONObject doc = st().doctors.get(s.getString("doctorId"));
			boolean escort = false;
			if (!q.s("patientId").isEmpty()) {
				JSONObject p = st().patientOf(q.me(), q.s("patientId"));
				refuseIf(!Store.validIdNo(p.getString("cardNo")), "就诊人信息不完整，请先完善身份证号码");
				escort = p.optInt("age") < 14;
			}
			List<JSONObject> sections = where(list(s.getJSONArray("sections")), t -> t.getInt("avaliable") > 0);
			return obj("hospDeptId", dept.getString("id"), "deptName", dept.getString("name"), "clinicFee", s.getInt("price"),
					"clinicTypeId", s.getString("clinicTypeId"), "clinicType", s.getString("clinicType"),
					"hospitalName", st().hospital(dept.getString("hospitalId")).getString("hospitalName"), "expertId", doc.getString("id"),
					"expertName", doc.getString("name"), "ageLowerLimit", 0, "ageTopLimit", 150, "sexLimit", dept.optInt("sexLimit", 3),
					"visitDate", s.getString("date"), "visitTime", s.getString("apm"), "hasEscort", escort, "timeSections", arr(sections),
					"requiredConfigs", st().seed.getJSONArray("orderForm"));
		};
		route("/order/orderconfig/getconfig.json", true, config);
		route("/order/orderconfig/getconfigforguahao.json", true, config);
		route("/manager/order/getOrder.json", true, config);
		route("/manager/order/getOrderForGuahao.json", true, config);
		route("/order/ordermsg/getcheckcode.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("patientId"));
			String extend = q.s("extend");
			openShift(extend.substring(extend.indexOf('_') + 1));
			st().sendCode(p.getString("mobile"), "预约");
			return null;
		});
		route("/order/submitorder/submit.json", true, q -> submit(q, 1));
		route("/order/submitorder/submitorderforguahao.json", true, q -> submit(q, 2));

		// ---- orders
		route("/order/orderinfo/list.json", true, q -> page(where(map(ordersOf(q.me()), o -> st().orderJson(o)),
				j -> !q.body.has("state") || j.getInt("action") == q.i("state", -1)), q.i("pageNo", 1), q.i("pageSize", 10), "items"));
		route("/manager/my/order/query.json", true, q -> page(map(where(ordersOf(q.me()), o -> q.i("type", 0) == 0 || o.getInt("orderType") == q.i("type", 0)),
				o -> st().orderJson(o)), q.i("pageNo", 1), q.i("pageSize", 10), "reservations"));
		route("/order/orderinfo/detail.json", true, q -> st().orderJson(order(q)));
		route("/order/cancelorder/cancel.json", true, q -> {
			JSONObject o = order(q);
			int action = (Integer) st().orderState(o)[0];
			refuseIf(action != 1 && action != 2, "该订单当前状态不能取消");
			refuseIf(action == 2 && o.getString("clinicDate").equals(st().today().format(Store.DAY)), "就诊当日不能取消预约");
			st().release(o, "已取消");
			sms(o, "您预约的" + o.getString("clinicDate") + " " + o.getString("clinicTime") + "的号源已取消。");
			return null;
		});
		route("/order/ordermsg/resendmsg.json", true, q -> {
			JSONObject o = order(q);
			int action = (Integer) st().orderState(o)[0];
			refuseIf(action != 1 && action != 2, "该订单不能补发短信");
			sms(o, o.getString("orderMsg"));
			return null;
		});
		route("/manager/order/resendOrderMsg.json", true, q -> {
			refuseIf(!q.s("mobile").matches("1\\d{10}"), "手机号码格式不正确");
			BackendServer.log("SMS to " + q.s("mobile") + ": " + q.s("orderMsg"));
			return null;
		});

		// ---- payment (never paid)
		route("/pay/paychannellist.json", true, q -> {
			JSONArray all = st().seed.getJSONArray("payChannels");
			JSONArray out = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				out.put(obj("payChannel", all.getString(i)));
			}
			return obj("items", out);
		});
		route("/manager/order/getPayType.json", true, q -> {
			openShift(q.s("shiftCaseId"));
			JSONArray items = new JSONArray().put(obj("name", "去医院支付", "type", 0, "selected", true))
					.put(obj("name", "在线支付", "type", 1, "selected", false));
			return obj("payType", 2, "payTypeItems", items);
		});
		route("/pay/getpaytype.json", false, q -> obj("payType", where(list(q.body.optJSONArray("requiredDatas")),
				d -> d.optString("name").equals("cardNo") && !d.optString("value").trim().isEmpty()).isEmpty() ? 0 : 2));
		route("/pay/alipay/getpayparam.json", true, q -> obj("payParam", payParam(q, "alipay")));
		route("/pay/unionpay/getpayparam.json", true, q -> obj("payParam", payParam(q, "unionpay")));
		route("/pay/wxpay/getpayparam.json", true, q -> wxParams(q));
		route("/manager/pay/wxpay/getPayParamForOrder.json", true, q -> wxParams(q));
		route("/pay/jkkpay/pay.json", true, q -> {
			payParam(q, "jkkpay");
			throw fail("健康卡支付暂未开通，订单未支付");
		});

		// ---- waiting queue
		route("/wait/list.json", true, q -> {
			JSONObject p = q.s("patientId").isEmpty() ? null : st().patientOf(q.me(), q.s("patientId"));
			Set<String> cards = q.s("cardNo").isEmpty() && p != null ? st().cardNos(p) : Collections.singleton(q.s("cardNo").toUpperCase());
			return items(waits(q.me(), p, cards));
		});
		route("/manager/wait/queryWaitForCartNo.json", true, q -> items(waits(q.me(), null, Collections.singleton(q.s("cardNo").toUpperCase()))));
		route("/manager/wait/queryExpertWait.json", true, q -> page(map(where(todayShifts(q), s -> !q.body.has("clinicType")
				|| q.i("clinicType", 0) == (st().doctors.get(s.getString("doctorId")).optString("clinicType").equals("1") ? 1 : 0)),
				s -> queueRow(s).put("expertName", st().doctors.get(s.getString("doctorId")).getString("name"))), q.i("pageNo", 1), q.i("pageSize", 10), "items"));
		route("/manager/wait/queryDeptWait.json", true, q -> {
			Set<String> seen = new HashSet<String>();
			return page(map(where(todayShifts(q), s -> seen.add(s.getString("hospDeptId") + s.getString("apmCode"))), s -> queueRow(s)),
					q.i("pageNo", 1), q.i("pageSize", 10), "items");
		});

		// ---- prescriptions and surgery news
		route("/manager/recipe/query.json", true, q -> {
			Set<String> cards = st().cardNos(st().patientOf(q.me(), q.s("patientId")));
			return items(map(where(seed("prescriptions"), r -> cards.contains(r.getString("cardNo"))),
					r -> obj("recipeId", r.getString("recipeId"), "expertName", r.getString("expertName"), "feeDate", r.getString("feeDate"))));
		});
		route("/manager/recipe/detail.json", true, q -> {
			Set<String> cards = userCards(q.me());
			List<JSONObject> hit = where(seed("prescriptions"), r -> r.getString("recipeId").equals(q.s("recipeId")) && cards.contains(r.getString("cardNo")));
			refuseIf(hit.isEmpty(), "处方不存在");
			return obj("items", hit.get(0).getJSONArray("drugs"));
		});
		route("/surgery/list.json", true, q -> {
			JSONObject p = st().patientOf(q.me(), q.s("patientId"));
			Set<String> cards = st().cardNos(p);
			if (!q.s("cardNo").isEmpty()) {
				cards.clear();
				cards.add(Accounts.useCard(p, q.s("cardNo"), q.s("hospitalId")).getString("cardNo").toUpperCase());
			}
			return items(map(where(seed("surgeries"), s -> cards.contains(s.getString("cardNo")) && !st().surgeriesDeleted.contains(s.getLong("surgeryId"))),
					s -> obj("surgeryId", s.getLong("surgeryId"), "surgeryName", s.getString("surgeryName"), "surgeryTime", s.getString("surgeryTime"),
							"patientName", s.getString("patientName"), "status", s.getInt("status"))));
		});
		route("/surgery/delete.json", true, q -> {
			Set<String> cards = userCards(q.me());
			refuseIf(where(seed("surgeries"), s -> s.getLong("surgeryId") == q.body.optLong("surgeryId") && cards.contains(s.getString("cardNo"))
					&& st().surgeriesDeleted.add(s.getLong("surgeryId"))).isEmpty(), "手术预约不存在");
			return null;
		});

		// ---- reports
		route("/report/list.json", true, q -> reportList(q, "inspection"));
		route("/checkupreport/list.json", true, q -> reportList(q, q.s("reportSubType").isEmpty() ? "*" : q.s("reportSubType")));
		route("/external/report/reportList.json", false, q -> reportList(q, ""));
		route("/report/getfavorite.json", true, q -> page(map(where(seed("reports"), r -> st().reportFav.contains(q.me().getString("userId") + "|"
				+ r.getString("reportId"))), r -> reportRow(q.me(), r)), q.i("pageNo", 1), q.i("pageSize", 10), "items").put("userName", q.me().optString("userName")));
		route("/report/picdetail.json", true, q -> reportDetail(q, false));
		route("/report/favoritepicdetail.json", true, q -> reportDetail(q, true));
		route("/checkupreport/picdetail.json", true, q -> {
			JSONObject d = reportDetail(q, false);
			return obj("checkupReportPicItem", obj("fileItemPath", d.getString("fileItemPath"), "isStore", d.getInt("isStore")));
		});
		route("/report/addfavorite.json", true, q -> {
			JSONObject r = report(q.me(), q.s("reportId"));
			refuseIf(!st().reportFav.add(q.me().getString("userId") + "|" + r.getString("reportId")), "该报告已收藏");
			return null;
		});
		route("/report/cancelfavorite.json", true, q -> {
			refuseIf(!st().reportFav.remove(q.me().getString("userId") + "|" + q.s("reportId")), "未收藏该报告");
			return null;
		});
	}

	// ------------------------------------------------------------------ booking helpers

	/** A shift that can still be booked, or a refusal telling why not. */
	private static JSONObject openShift(String shiftCaseId) throws Exception {
		JSONObject s = st().shift(shiftCaseId);
		refuseIf(s == null, "排班不存在");
		switch (s.getInt("status")) {
			case 4:
				return s;
			case 3:
				throw fail("该时段号源已约满");
			default:
				throw fail("该排班已结束，不能预约");
		}
	}

	private static JSONObject submit(BackendServer.Req q, int orderType) throws Exception {
		JSONObject u = q.me();
		JSONObject p = st().patientOf(u, q.s("patientId"));
		JSONObject s = openShift(q.s("shiftCaseId"));
		JSONObject dept = st().depts.get(s.getString("hospDeptId"));
		JSONObject doc = st().doctors.get(s.getString("doctorId"));
		JSONObject hosp = st().hospital(dept.getString("hospitalId"));
		refuseIf(!q.s("expertId").isEmpty() && !q.s("expertId").equals(doc.getString("id")), "医生与排班不符");
		refuseIf(!Store.validIdNo(p.getString("cardNo")), "就诊人信息不完整，请先完善身份证号码");
		int sexLimit = dept.optInt("sexLimit", 3);
		refuseIf(sexLimit != 3 && p.optInt("sex") != sexLimit, "该科室仅限" + (sexLimit == 2 ? "女性" : "男性") + "患者就诊");
		for (JSONObject o : st().orders.values()) {
			int action = (Integer) st().orderState(o)[0];
			if (o.getLong("patientId") == p.getLong("id") && (action == 1 || action == 2) && o.getString("clinicDate").equals(s.getString("date"))
					&& o.getString("hospDeptId").equals(dept.getString("id"))) {
				throw fail("该就诊人当天已预约本科室，请勿重复预约");
			}
		}
		String wanted = q.s("timeSectionId");
		JSONObject section = null;
		for (JSONObject t : list(s.getJSONArray("sections"))) {
			if (t.getInt("avaliable") > 0 && (wanted.isEmpty() ? section == null : t.getString("timeId").equals(wanted))) {
				section = t;
			}
		}
		refuseIf(section == null, "该时段号源已约满，请选择其他时段");
		String cardNo = "";
		for (JSONObject d : list(q.body.optJSONArray("requiredDatas"))) {
			if (d.optString("name").equals("cardNo") && !d.optString("value").trim().isEmpty()) {
				cardNo = Accounts.useCard(p, d.optString("value").trim(), hosp.getString("hospitalId")).getString("cardNo");
			}
		}
		if (orderType == 1) {
			st().checkCode(p.getString("mobile"), q.s("checkCode"));
			st().codes.remove(p.getString("mobile"));
		}
		if (cardNo.isEmpty()) {
			for (JSONObject c : st().cardsOf(p.getLong("id"))) {
				if (c.getString("hospitalId").equals(hosp.getString("hospitalId"))) {
					cardNo = c.getString("cardNo");
				}
			}
		}
		String visitType = "";
		for (JSONObject v : seed("orderForm")) {
			if (v.getString("visitTypeId").equals(q.s("visitType")) || (visitType.isEmpty() && v.optBoolean("selected"))) {
				visitType = v.getString("visitTypeName");
			}
		}
		String key = s.getString("shiftCaseId") + "#" + section.getString("timeId");
		Integer used = st().booked.get(key);
		st().booked.put(key, (used == null ? 0 : used) + 1);
		int seq = 1;
		for (JSONObject o : st().orders.values()) {
			seq += o.getString("shiftCaseId").equals(s.getString("shiftCaseId")) ? 1 : 0;
		}
		LocalDateTime now = st().now();
		String orderNo = now.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", st().newId() % 1000000);
		String clinicTime = s.getString("apm") + " " + section.getString("timeSection");
		String address = hosp.getString("hospitalName") + " " + dept.optString("address");
		boolean online = q.i("payType", 0) == 1;
		String msg = p.getString("name") + "，您已成功预约" + hosp.getString("hospitalName") + dept.getString("name") + doc.getString("name") + "医生"
				+ s.getString("date") + " " + clinicTime + "的号源，就诊序号 " + seq + "，订单号 " + orderNo
				+ (online ? "，请在 " + st().seed.optInt("payMinutes", 15) + " 分钟内完成支付。" : "，请于就诊当日到院支付并取号。");
		JSONObject o = obj("orderNo", orderNo, "userId", u.getString("userId"), "patientId", p.getLong("id"), "shiftCaseId", s.getString("shiftCaseId"),
				"timeId", section.getString("timeId"), "expertId", doc.getString("id"), "hospDeptId", dept.getString("id"), "orderType", orderType,
				"payType", online ? 1 : 0, "paid", false, "state", "booked", "createdTime", now.format(Store.TIME), "clinicDate", s.getString("date"),
				"clinicTime", clinicTime, "clinicType", s.getString("clinicType"), "clinicFee", s.getInt("price"), "clinicAddress", address,
				"fetchAddress", hosp.getString("hospitalName") + " 门诊大厅自助机或挂号窗口", "cardNo", cardNo, "visitType", visitType,
				"clinicNo", String.valueOf(seq), "backupMobile", q.s("backupMobile"), "escortName", q.s("escortName"),
				"escortCert", q.s("escortCert"), "escortMobile", q.s("escortMobile"), "orderMsg", msg);
		st().orders.put(orderNo, o);
		sms(o, msg);
		return obj("orderNo", orderNo, "clinicAddress", address, "fetchAddress", o.getString("fetchAddress"), "needPay", online,
				"orderDate", o.getString("createdTime"), "orderMsg", msg, "clinicDate", s.getString("date"), "clinicTime", clinicTime);
	}

	private static void sms(JSONObject order, String text) {
		JSONObject p = st().patients.get(order.optLong("patientId"));
		BackendServer.log("SMS to " + (p == null ? "?" : p.optString("mobile")) + ": " + text);
	}

	/** The user's orders, newest first. */
	private static List<JSONObject> ordersOf(JSONObject user) throws Exception {
		List<JSONObject> l = where(st().orders.values(), o -> o.getString("userId").equals(user.getString("userId")));
		Collections.reverse(l);
		return l;
	}

	private static JSONObject order(BackendServer.Req q) throws Exception {
		JSONObject o = st().orders.get(q.s("orderNo"));
		refuseIf(o == null || !o.getString("userId").equals(q.me().getString("userId")), "订单不存在");
		return o;
	}

	/** Pay parameters for an order waiting for payment; the payment SDK stand-ins never complete them. */
	private static String payParam(BackendServer.Req q, String channel) throws Exception {
		JSONObject o = order(q);
		refuseIf((Integer) st().orderState(o)[0] != 1, "该订单当前状态不需要支付");
		return "channel=" + channel + "&orderNo=" + o.getString("orderNo") + "&totalFee=" + o.getInt("clinicFee") + "&subject="
				+ o.getString("clinicType");
	}

	private static JSONObject wxParams(BackendServer.Req q) throws Exception {
		String param = payParam(q, "wxpay");
		return obj("payParam", param, "appId", "", "appKey", "", "partnerId", "", "prepayId", "wx" + q.s("orderNo"),
				"nonceStr", Long.toHexString(st().newId() * 2654435761L), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	// ------------------------------------------------------------------ queue helpers

	/** {seen, booked, state} of a shift's queue as simulated from the clock. */
	private static Object[] figures(JSONObject s) throws Exception {
		int total = 0;
		for (JSONObject t : list(s.getJSONArray("sections"))) {
			Integer used = st().booked.get(s.getString("shiftCaseId") + "#" + t.getString("timeId"));
			total += used == null ? 0 : used;
		}
		LocalDate day = LocalDate.parse(s.getString("date"), Store.DAY);
		LocalDateTime start = day.atTime(LocalTime.parse(s.getString("apmCode").equals("A") ? "08:00" : "13:30"));
		long minutes = ChronoUnit.MINUTES.between(start, st().now());
		int seen = (int) Math.max(0, Math.min(total, minutes / MINUTES_PER_PATIENT));
		String state = minutes < 0 ? "未开诊" : s.getInt("status") == 0 ? "已结束" : "就诊中";
		return new Object[] {seen, total, state, start};
	}

	private static JSONObject queueRow(JSONObject s) throws Exception {
		Object[] f = figures(s);
		JSONObject dept = st().depts.get(s.getString("hospDeptId"));
		return obj("deptName", dept.getString("name"), "timeDesc", s.getString("apm"), "currentSeq", String.valueOf(f[0]),
				"state", f[2], "waitingNum", String.valueOf((Integer) f[1] - (Integer) f[0]), "address", dept.optString("address"));
	}

	private static List<JSONObject> todayShifts(BackendServer.Req q) throws Exception {
		String hosp = st().hospitalFor(q, "hospitalId").getString("hospitalId");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject doc : st().doctors.values()) {
			for (JSONObject s : st().shifts(doc, "", st().today(), st().today())) {
				if (s.getString("hospitalId").equals(hosp)) {
					l.add(s);
				}
			}
		}
		return l;
	}

	/** Queue rows for a patient: the hospital's queue for the cards, then today's orders of the patient. */
	private static List<JSONObject> waits(JSONObject user, JSONObject patient, Set<String> cards) throws Exception {
		Set<String> mine = userCards(user);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject w : seed("queue")) {
			if (cards.contains(w.getString("cardNo")) && mine.contains(w.getString("cardNo"))) {
				JSONObject his = st().hisCard(w.getString("cardNo"));
				int my = Integer.parseInt(w.getString("mySeq"));
				int cur = Integer.parseInt(w.getString("currentSeq"));
				items.add(obj("mySeq", w.getString("mySeq"), "name", his == null ? "" : his.getString("name"), "deptName", w.getString("deptName"),
						"doctorName", w.getString("doctorName"), "currentSeq", w.getString("currentSeq"), "state", my > cur ? "候诊中" : "已就诊",
						"predictTime", "约 " + Math.max(0, my - cur) * MINUTES_PER_PATIENT + " 分钟", "waitingNum", String.valueOf(Math.max(0, my - cur - 1)),
						"waitingRoomAddress", w.getString("waitingRoomAddress"), "visitedNum", String.valueOf(cur), "timeDesc", w.getString("timeDesc")));
			}
		}
		for (JSONObject o : ordersOf(user)) {
			boolean forPatient = patient != null ? o.getLong("patientId") == patient.getLong("id") : cards.contains(o.optString("cardNo").toUpperCase());
			if (!forPatient || (Integer) st().orderState(o)[0] != 2 || !o.getString("clinicDate").equals(st().today().format(Store.DAY))) {
				continue;
			}
			JSONObject s = st().shift(o.getString("shiftCaseId"));
			Object[] f = figures(s);
			int my = Integer.parseInt(o.getString("clinicNo"));
			int seen = (Integer) f[0];
			LocalDateTime predict = ((LocalDateTime) f[3]).plusMinutes((long) (my - 1) * MINUTES_PER_PATIENT);
			JSONObject doc = st().doctors.get(o.getString("expertId"));
			JSONObject dept = st().depts.get(o.getString("hospDeptId"));
			items.add(obj("mySeq", o.getString("clinicNo"), "name", st().patients.get(o.getLong("patientId")).getString("name"),
					"deptName", dept.getString("name"), "doctorName", doc.getString("name"), "currentSeq", String.valueOf(seen),
					"state", my > seen ? "候诊中" : "已就诊", "predictTime", predict.toLocalTime().toString(),
					"waitingNum", String.valueOf(Math.max(0, my - seen - 1)), "waitingRoomAddress", dept.optString("address"),
					"visitedNum", String.valueOf(seen), "timeDesc", s.getString("apm")));
		}
		return items;
	}

	// ------------------------------------------------------------------ report helpers

	/** Card numbers of all the user's patients. */
	private static Set<String> userCards(JSONObject user) {
		Set<String> s = new HashSet<String>();
		for (JSONObject p : st().patientsOf(user)) {
			s.addAll(st().cardNos(p));
		}
		return s;
	}

	private static JSONObject report(JSONObject user, String reportId) throws Exception {
		Set<String> cards = userCards(user);
		for (JSONObject r : seed("reports")) {
			if (r.getString("reportId").equals(reportId) && cards.contains(r.getString("cardNo"))) {
				return r;
			}
		}
		throw fail("报告不存在");
	}

	private static JSONObject reportRow(JSONObject user, JSONObject r) throws Exception {
		boolean read = user != null && st().reportRead.contains(user.getString("userId") + "|" + r.getString("reportId"));
		return obj("reportId", r.getString("reportId"), "reportName", r.getString("reportName"), "reportTime", r.getString("reportTime"),
				"reportType", r.getString("kind").equals("inspection") ? 1 : 2, "markRead", read ? 1 : 0, "hospitalId",
				st().hisCard(r.getString("cardNo")).getString("hospitalId"));
	}

	/**
	 * Reports of one kind ("" any, "*" any check-up kind) for the cards the request names: cardNo,
	 * else the patient's cards (patientId), else the person (certNo), else the cards of the user's
	 * patients with that mobile.
	 */
	private static JSONObject reportList(BackendServer.Req q, String kind) throws Exception {
		Set<String> cards = new HashSet<String>();
		String name = "";
		String pid = q.s("patientId");
		JSONObject p = pid.isEmpty() ? null : st().patientOf(q.user, pid);
		if (p != null) {
			name = p.getString("name");
		}
		if (!q.s("cardNo").isEmpty()) {
			cards.add((p != null ? Accounts.useCard(p, q.s("cardNo"), q.s("hospitalId")).getString("cardNo") : q.s("cardNo")).toUpperCase());
		} else if (p != null) {
			cards.addAll(st().cardNos(p));
		} else if (!q.s("certNo").isEmpty()) {
			for (JSONObject his : seed("hisCards")) {
				if (his.getString("idNo").equalsIgnoreCase(q.s("certNo"))) {
					cards.add(his.getString("cardNo"));
					name = his.getString("name");
				}
			}
		} else if (!q.s("mobile").isEmpty()) {
			for (JSONObject mine : q.user == null ? new ArrayList<JSONObject>() : st().patientsOf(q.user)) {
				if (mine.getString("mobile").equals(q.s("mobile"))) {
					cards.addAll(st().cardNos(mine));
				}
			}
		}
		if (q.user != null && p == null) {
			cards.retainAll(userCards(q.user));
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject r : seed("reports")) {
			String k = r.getString("kind");
			boolean kindOk = kind.isEmpty() || k.equals(kind) || (kind.equals("*") && !k.equals("inspection"));
			if (kindOk && cards.contains(r.getString("cardNo"))) {
				items.add(reportRow(q.user, r));
				if (name.isEmpty()) {
					name = st().hisCard(r.getString("cardNo")).getString("name");
				}
			}
		}
		return obj("recordCount", items.size(), "userName", name.isEmpty() ? q.s("name") : name, "items", arr(items));
	}

	/** Picture paths plus the text fields of one report; marks it read. */
	private static JSONObject reportDetail(BackendServer.Req q, boolean favouriteOnly) throws Exception {
		JSONObject u = q.me();
		JSONObject r = report(u, q.s("reportId"));
		String key = u.getString("userId") + "|" + r.getString("reportId");
		refuseIf(favouriteOnly && !st().reportFav.contains(key), "未收藏该报告");
		st().reportRead.add(key);
		JSONObject his = st().hisCard(r.getString("cardNo"));
		Object[] info = st().idInfo(his.getString("idNo"));
		String pics = st().base + "/files/report-" + r.getString("reportId") + "-1.png," + st().base + "/files/report-" + r.getString("reportId") + "-2.png";
		return obj("fileItemPath", pics, "isStore", st().reportFav.contains(key) ? 1 : 0, "userName", his.getString("name"),
				"age", String.valueOf(info[2]), "sex", Integer.valueOf(1).equals(info[0]) ? "男" : "女", "diagnosis", r.optString("diagnosis"),
				"samplingTime", r.getString("reportTime"), "doctorName", r.optString("doctorName"), "titles", r.getJSONArray("titles"),
				"reportName", r.getString("reportName"));
	}
}
