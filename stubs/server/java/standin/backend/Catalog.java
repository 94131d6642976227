/*
 * Stand-in for the hospital backend: the public catalogue paths (no login needed) - campuses,
 * hospital detail, banners, version, departments, doctors and their schedules, search, comments,
 * help, cities, surveys, web routes, health articles and self-diagnosis (organs -> symptoms ->
 * questions -> departments).
 */
package standin.backend;

import static standin.backend.BackendServer.arr;
import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.items;
import static standin.backend.BackendServer.list;
import static standin.backend.BackendServer.map;
import static standin.backend.BackendServer.obj;
import static standin.backend.BackendServer.refuseIf;
import static standin.backend.BackendServer.page;
import static standin.backend.BackendServer.route;
import static standin.backend.BackendServer.seed;
import static standin.backend.BackendServer.where;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Catalog {
	private Catalog() {
	}

	private static Store st() {
		return BackendServer.store;
	}

	static void register() {
		// ---- home screen
		route("/hospital/subhospital/list.json", false, q -> items(map(st().hospitals.values(),
				h -> obj("hospitalFlag", h.getString("mark"), "hospitalName", h.getString("hospitalName"), "hospitalId", h.getString("hospitalId")))));
		route("/hospital/hospitaldetail/getinfobyid.json", false, q -> new JSONObject(st().hospitalFor(q, "hospitalId").toString()));
		route("/common/version/getinfo.json", false, q -> new JSONObject(st().version.toString()));
		route("/hospital/hospitalarticle/getbanner.json", false, q -> {
			String mark = st().hospitalFor(q, "hospitalId").getString("mark");
			List<JSONObject> banners = where(seed("banners"), b -> b.optString("mark").equals(mark));
			for (int i = 0; i < banners.size(); i++) {
				JSONObject b = banners.get(i);
				banners.set(i, obj("id", i + 1, "sort", i + 1, "title", b.getString("title"), "picture", b.getString("picture"), "url", b.getString("url")));
			}
			return items(banners);
		});
		route("/external/help/advertisement.json", false, q -> new JSONObject(st().seed.getJSONObject("advert").toString()));
		route("/external/search/queryHospitals.json", false, q -> page(map(where(st().hospitals.values(), h -> h.getString("hospitalName").contains(q.s("q"))),
				h -> obj("hasOpenGuahao", true, "hospitalId", h.getString("hospitalId"), "hospitalName", h.getString("hospitalName"),
						"hospitalAddress", h.getString("hospitalAddress"), "hospitalPhoto", h.getString("hospitalPhoto"),
						"hospitalLevel", h.getString("hospitalLevel"), "hospitalLongitude", h.getDouble("hospitalLongitude"),
						"hospitalLatitude", h.getDouble("hospitalLatitude"), "hospitalDistance", 0)),
				q.i("pageNo", 1), q.i("pageSize", 10), "hospitals"));

		// ---- departments
		BackendServer.Handler deptTree = q -> {
			String hosp = st().hospitalFor(q, "hospitalId").getString("hospitalId");
			Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
			for (JSONObject d : where(st().depts.values(), d -> d.getString("hospitalId").equals(hosp))) {
				groups.computeIfAbsent(d.getString("general"), k -> new JSONArray()).put(obj("deptId", d.getString("id"), "deptName", d.getString("name")));
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
				out.put(obj("name", g.getKey(), "childs", g.getValue()));
			}
			return obj("depts", out);
		};
		route("/hospital/department/listbyhospitalid.json", false, deptTree);
		route("/staticshiftcase/departlist.json", false, q -> {
			String hosp = st().hospitalFor(q, "hospitalId").getString("hospitalId");
			return items(map(where(st().depts.values(), d -> d.getString("hospitalId").equals(hosp)
					&& d.getJSONArray("clinic").toString().contains(String.valueOf(q.i("clinicType", 0)))),
					d -> obj("id", d.getString("id"), "name", d.getString("name"))));
		});
		route("/staticshiftcase/deptshiftlist.json", false, q -> {
			String deptId = dept(q.s("deptId")).getString("id");
			JSONArray weeks = new JSONArray();
			for (int w = 1; w <= 7; w++) {
				JSONArray times = new JSONArray();
				for (String apm : new String[] {"A", "P"}) {
					int day = w;
					List<JSONObject> who = map(where(st().doctors.values(), doc -> st().doctorDepts(doc).contains(deptId) && Store.works(doc, day, apm)),
							doc -> obj("expertId", doc.getString("id"), "expertName", doc.getString("name")));
					times.put(obj("timeType", apm.equals("A") ? 1 : 2, "timeTypeName", apm.equals("A") ? "上午" : "下午",
							"haveShift", who.isEmpty() ? 0 : 1, "datas", arr(who)));
				}
				weeks.put(obj("week", w, "timeDatas", times));
			}
			return obj("weekDatas", weeks);
		});
		route("/hospital/department/getdepartmentbyhospdeptid.json", false, q -> {
			JSONObject d = dept(q.s("hospDeptId"));
			int experts = where(st().doctors.values(), doc -> st().doctorDepts(doc).contains(d.getString("id"))
					&& !doc.optString("clinicType").equals("1")).size();
			return obj("hospDeptId", d.getString("id"), "hospDeptName", d.getString("name"), "hospitalId", d.getString("hospitalId"),
					"hospDeptRule", d.optString("rule"), "stdDeptId", d.getString("id"), "stdDeptName", d.optString("std"),
					"category", d.optString("general"), "subCategory", d.getString("name"), "featureFlag", 0, "recommType", 0,
					"expetrtCount", experts);
		});

		// ---- doctors
		BackendServer.Handler doctorPage = q -> {
			String deptId = q.s("department").isEmpty() ? q.s("hospDeptId") : q.s("department");
			boolean sameDay = q.i("haoyuan", -1) == 2 || q.path.contains("Guahao");
			return page(map(findDoctors(q.s("q"), deptId, q.s("hospital"), q.s("doctor")), doc -> doctorItem(doc, deptId, sameDay)),
					q.i("pageNo", 1), q.i("pageSize", 10), "items");
		};
		route("/doctor/doctorsearch/list.json", false, doctorPage);
		route("/external/search/doctor/query.json", false, doctorPage);
		route("/external/search/doctor/queryForGuahao.json", false, doctorPage);
		route("/external/search/doctor/queryForAll.json", false, doctorPage);
		route("/doctor/registereddoctor/list.json", false, q -> {
			String deptId = q.s("hospDeptId");
			List<JSONObject> docs = map(where(findDoctors("", deptId, "", ""), doc -> !st().window(doc, deptId, true).isEmpty()),
					doc -> doctorItem(doc, deptId, true));
			return items(docs).put("recordCount", docs.size());
		});
		route("/doctor/doctordetail/getinfobyid.json", false, q -> {
			JSONObject doc = doctor(q.s("doctorId"));
			String deptId = deptOf(doc, q.s("departmentId"));
			JSONObject dept = st().depts.get(deptId);
			JSONObject hosp = st().hospital(dept.getString("hospitalId"));
			List<JSONObject> teams = map(where(seed("teams"), t -> inTeam(t, doc)), t -> obj("chatId", t.getLong("chatId"), "teamId", t.getLong("teamId"),
					"plusDemand", t.optString("plusDemand"), "url", st().base + "/h5/team?id=" + t.getLong("teamId"), "teamName", t.getString("teamName")));
			JSONArray hd = new JSONArray();
			for (String id : st().doctorDepts(doc)) {
				JSONObject d = st().depts.get(id);
				hd.put(obj("hospitalId", d.getString("hospitalId"), "hospitalName", st().hospital(d.getString("hospitalId")).getString("hospitalName"),
						"departmentId", id, "departmentName", d.getString("name")));
			}
			return obj("doctorId", doc.getString("id"), "doctorName", doc.getString("name"), "doctorTechnicalTitle", doc.optString("title"),
					"doctorAcademicTitle", doc.optString("academic"), "hospitalId", hosp.getString("hospitalId"),
					"hospitalName", hosp.getString("hospitalName"), "doctorPhoto", st().photo(doc), "feature", doc.optString("feature"),
					"introduction", doc.optString("intro"), "departmentId", deptId, "departmentName", dept.getString("name"),
					"doctorHaoYuan", st().hasNumbers(doc, "", false) ? 1 : 0, "teamList", arr(teams), "hospDeptList", hd);
		});
		route("/doctor/doctorshiftcase/list.json", false, q -> {
			JSONObject doc = doctor(q.s("doctorId").isEmpty() ? q.s("expertId") : q.s("doctorId"));
			if (!q.body.has("cycleDays")) {
				return items(st().window(doc, q.s("hospDeptId"), q.i("type", 0) == 1));
			}
			int days = Math.max(1, q.i("cycleDays", 7));
			LocalDate from = st().today().plusDays((long) q.i("cycleSeq", 0) * days);
			return items(st().shifts(doc, q.s("hospDeptId"), from, from.plusDays(days - 1)));
		});
		route("/external/shift/getShiftTableForGuahao.json", false, q -> items(st().window(doctor(q.s("expertId")), q.s("hospDeptId"), true)));
		route("/doctor/doctorrule/getrule.json", false, q -> {
			JSONObject dept = st().depts.get(q.s("hospDeptId"));
			JSONObject doc = st().doctors.get(q.s("doctorId"));
			return obj("hospitalRule", st().hospitalFor(q, "hospitalId").optString("hospitalRule"), "hospDeptRule", dept == null ? "" : dept.optString("rule"),
					"doctorRule", doc == null ? "" : doc.optString("rule"));
		});
		route("/external/comment/query.json", false, q -> page(map(where(seed("comments"), c -> c.getString("expertId").equals(q.s("expertId"))), c -> {
			JSONObject it = obj("doctorAttitude", c.optString("doctorAttitude"), "treatmentEffect", c.optString("treatmentEffect"),
					"diseaseName", c.optString("diseaseName"), "comment", obj("nickName", c.optString("nickName"), "date", c.getString("date"),
							"afterDay", c.optString("afterDay"), "content", c.optString("content")));
			return c.has("append") ? it.put("appendComment", c.getJSONObject("append")) : it;
		}), q.i("pageNo", 1), q.i("pageSize", 10), "items"));

		// ---- search
		route("/common/searchsuggest/list.json", false, q -> {
			String kw = q.s("q");
			List<JSONObject> hits = map(where(seed("diseases"), d -> !kw.isEmpty() && d.getString("diseaseName").contains(kw)),
					d -> obj("name", d.getString("diseaseName"), "type", "disease"));
			hits.addAll(map(where(st().doctors.values(), d -> !kw.isEmpty() && d.getString("name").contains(kw)), d -> obj("name", d.getString("name"), "type", "doctor")));
			return items(hits.subList(0, Math.min(hits.size(), q.i("limit", 10))));
		});
		route("/external/search/diseaseHint.json", false, q -> {
			List<JSONObject> hits = where(seed("diseases"), d -> d.getString("diseaseName").contains(q.s("q")));
			return items(hits.subList(0, Math.min(hits.size(), q.i("limit", 10))));
		});
		route("/common/mergesearch/list.json", false, q -> {
			String kw = q.s("q");
			JSONObject vo = obj();
			for (JSONObject t : seed("teams")) {
				List<JSONObject> members = map(memberDoctors(t), doc -> obj("doctorId", doc.getString("id"), "doctorName", doc.getString("name"), "doctorPhoto", st().photo(doc)));
				List<JSONObject> diseases = where(seed("diseases"), d -> t.getJSONArray("diseases").toString().contains("\"" + d.getString("diseaseId") + "\""));
				String text = t.getString("teamName") + members + diseases;
				if (!kw.isEmpty() && text.contains(kw) && !vo.has("expertGroup")) {
					JSONObject lead = st().doctors.get(t.getString("leader"));
					vo.put("expertGroup", obj("teamId", t.getLong("teamId"), "teamName", t.getString("teamName"), "teamIntroduction", t.optString("teamIntroduction"),
							"url", st().base + "/h5/team?id=" + t.getLong("teamId"), "leadDoctorId", lead.getString("id"), "leadDoctorPhoto", st().photo(lead),
							"number", members.size(), "memberList", arr(members), "diseaseList", arr(diseases)));
				}
			}
			int found = findDoctors(kw, "", "", "").size();
			return obj("assembleSearchRsVO", vo.put("moduleShowRuleList", new JSONArray()
					.put(obj("module", "expertGroup", "sort", 1, "isView", vo.has("expertGroup") ? 1 : 0, "hasMore", 0))
					.put(obj("module", "doctor", "sort", 2, "isView", found > 0 ? 1 : 0, "hasMore", found > 10 ? 1 : 0))));
		});
		route("/external/search/assembleHospital.json", false, q -> {
			List<JSONObject> hits = map(st().hospitals.values(), h -> obj("hospitalName", h.getString("hospitalName"), "hospitalId", h.getString("hospitalId"),
					"hospitalLevel", h.getString("hospitalLevel"), "doctorNum", findDoctors(q.s("q"), "", h.getString("hospitalId"), "").size()));
			hits = where(hits, h -> h.getInt("doctorNum") > 0);
			int total = 0;
			for (JSONObject h : hits) {
				total += h.getInt("doctorNum");
			}
			return page(hits, q.i("pageNo", 1), q.i("pageSize", 10), "items").put("doctorNum", total);
		});
		route("/external/search/assembleDept.json", false, q -> items(where(map(st().depts.values(), d -> obj("hospDeptId", d.getString("id"),
				"hospDeptName", d.getString("name"), "doctorNum", findDoctors(q.s("q"), d.getString("id"), q.s("hospitalId"), "").size())),
				d -> d.getInt("doctorNum") > 0)));

		// ---- help, cities, surveys, web routes, articles
		route("/external/help/queryList.json", false, q -> items(map(where(seed("helpItems"), h -> q.i("typeId", 0) == 0 || h.getInt("typeId") == q.i("typeId", 0)),
				h -> obj("id", h.getString("id"), "title", h.getString("title"), "content", h.getString("content")))));
		route("/common/area/getprovincelist.json", false, q -> obj("areas", arr(where(seed("areas"), a -> a.getString("parentId").equals("0")))));
		route("/common/area/getchildlist.json", false, q -> obj("areas", arr(where(seed("areas"), a -> a.getString("parentId").equals(q.s("areaId"))))));
		route("/questionnaire/hospitalextendurls.json", false, q -> {
			String hosp = st().hospitalFor(q, "hospitalId").getString("hospitalId");
			List<JSONObject> all = map(where(seed("surveys"), s -> s.getString("hospitalId").equals(hosp)
					&& (q.i("category", 0) == 0 || s.getInt("category") == q.i("category", 0))), s -> new JSONObject(s.toString()).put("isDelete", 0));
			int from = Math.min(all.size(), Math.max(0, q.i("offset", 1) - 1));
			return items(all.subList(from, Math.min(all.size(), from + q.i("size", all.size()))));
		});
		route("/questionnaire/survey.json", false, q -> obj("url", st().base + "/h5/page?key=selftest"));
		route("/common/hospitalarticle/geturl.json", false, q -> obj("url", st().base + "/h5/page?key=healthnews"));
		route("/common/route.json", false, q -> {
			refuseIf(!q.s("abbr").equals("cjwt"), "未知的页面：" + q.s("abbr"));
			return obj("url", st().base + "/h5/page?key=faq");
		});
		// the app appends "?teamId=..." to this address, so it carries no query of its own
		route("/my/jiahao/plusentry", false, q -> obj("url", st().base + "/h5/jiahao"));
		route("/my/jiahao/getentry", false, q -> obj("url", st().base + "/h5/page?key=jiahaorecords"));
		route("/hospital/hospitalnews/articlelist.json", false, q -> page(map(seed("articles"), a -> obj("articleId", a.getString("articleId"),
				"title", a.getString("title"), "content", a.getString("summary"))), q.i("pageNo", 1), q.i("pageSize", 10), "articleList"));
		route("/external/news/article.json", false, q -> {
			for (JSONObject a : where(seed("articles"), a -> a.getString("articleId").equals(q.s("articleId")))) {
				return obj("article", obj("articleId", a.getString("articleId"), "title", a.getString("title"), "content", a.getString("content")));
			}
			throw fail("文章不存在");
		});

		// ---- self-diagnosis
		route("/triage/bodylist.json", false, q -> obj("items", triage("organs")));
		route("/triage/symptomlist.json", false, q -> items(map(where(list(triage("symptoms")), s -> s.getString("partId").equals(q.s("partId"))),
				s -> obj("symptomUuid", s.getString("symptomUuid"), "symptomName", s.getString("symptomName"), "symptomContent", s.getString("symptomContent")))));
		route("/triage/diagnose.json", false, q -> {
			for (JSONObject s : where(list(triage("symptoms")), s -> s.getString("symptomUuid").equals(q.s("symptomUuid")))) {
				return obj("diagnoseItem", diagnoseItem(question(s.getString("first")), null));
			}
			throw fail("症状不存在");
		});
		route("/triage/choosediagnose.json", false, q -> {
			JSONObject node = question(q.s("diagnoseUuid"));
			String answer = q.s("isSelect");
			if (answer.equals("1") || answer.equals("0")) {
				String next = node.optString(answer.equals("1") ? "yes" : "no");
				return obj("diagnoseItem", diagnoseItem(next.isEmpty() ? node : question(next), null));
			}
			return obj("diagnoseItem", diagnoseItem(node, "根据您的描述，建议到以下科室就诊"));
		});
	}

	// ------------------------------------------------------------------ helpers

	static JSONObject dept(String id) {
		JSONObject d = st().depts.get(id);
		refuseIf(d == null, "科室不存在");
		return d;
	}

	static JSONObject doctor(String id) {
		JSONObject d = st().doctors.get(id);
		refuseIf(d == null, "医生不存在");
		return d;
	}

	/** The department to show a doctor under: the wanted one if the doctor works there, else the first. */
	static String deptOf(JSONObject doc, String wanted) {
		List<String> ds = st().doctorDepts(doc);
		return ds.contains(wanted) ? wanted : ds.get(0);
	}

	private static boolean inTeam(JSONObject team, JSONObject doc) {
		return team.optJSONArray("members").toString().contains("\"" + doc.optString("id") + "\"");
	}

	private static List<JSONObject> memberDoctors(JSONObject team) throws Exception {
		return where(st().doctors.values(), doc -> inTeam(team, doc));
	}

	/** Doctors matching a keyword (name, title, feature, department, hospital, team disease) and filters. */
	static List<JSONObject> findDoctors(String kw, String deptId, String hospitalId, String doctor) throws Exception {
		return where(st().doctors.values(), doc -> {
			List<String> ds = st().doctorDepts(doc);
			StringBuilder text = new StringBuilder(doc.getString("name") + doc.optString("title") + doc.optString("feature"));
			boolean inHospital = hospitalId.isEmpty();
			for (String d : ds) {
				JSONObject dept = st().depts.get(d);
				text.append(dept.getString("name")).append(dept.optString("general")).append(st().hospital(dept.getString("hospitalId")).getString("hospitalName"));
				inHospital |= dept.getString("hospitalId").equals(hospitalId);
			}
			for (JSONObject t : where(seed("teams"), t -> inTeam(t, doc))) {
				text.append(where(seed("diseases"), d -> t.getJSONArray("diseases").toString().contains("\"" + d.getString("diseaseId") + "\"")));
			}
			return (deptId.isEmpty() || ds.contains(deptId)) && inHospital && text.toString().contains(kw)
					&& (doctor.isEmpty() || doc.getString("id").equals(doctor) || doc.getString("name").contains(doctor));
		});
	}

	/** A doctor row with the fields of every doctor-list parser (old and new spellings). */
	static JSONObject doctorItem(JSONObject doc, String wantedDept, boolean sameDay) throws Exception {
		String deptId = deptOf(doc, wantedDept);
		JSONObject dept = st().depts.get(deptId);
		JSONObject hosp = st().hospital(dept.getString("hospitalId"));
		int left = 0;
		for (JSONObject s : st().window(doc, deptId, sameDay)) {
			left += s.getInt("status") == 4 ? s.getInt("orderNum") : 0;
		}
		List<JSONObject> teams = where(seed("teams"), t -> inTeam(t, doc));
		return obj("doctorId", doc.getString("id"), "doctorName", doc.getString("name"), "doctorTechnicalTitle", doc.optString("title"),
				"doctorTechicalTitle", doc.optString("title"), "doctorAcademicTitle", doc.optString("academic"), "feature", doc.optString("feature"),
				"doctorFeature", doc.optString("feature"), "doctorPhoto", st().photo(doc), "departmentId", deptId, "departmentName", dept.getString("name"),
				"hospDeptId", deptId, "hospDeptName", dept.getString("name"), "hospitalId", hosp.getString("hospitalId"),
				"hospitalName", hosp.getString("hospitalName"), "patientCount", String.valueOf(doc.optInt("patients")),
				"doctorHaoyuanStatus", left > 0 ? 1 : 0, "doctorHaoyuanStatusForDay", st().hasNumbers(doc, deptId, true) ? 1 : 0,
				"hasHaoyuan", left > 0, "haoyuanNum", left, "haoyuanStatus", left > 0 ? 1 : 0,
				"teamName", teams.isEmpty() ? "" : teams.get(0).getString("teamName"));
	}

	private static JSONArray triage(String key) {
		return st().seed.optJSONObject("triage").optJSONArray(key);
	}

	private static JSONObject question(String uuid) throws Exception {
		for (JSONObject n : where(list(triage("questions")), n -> n.getString("diagnoseUuid").equals(uuid))) {
			return n;
		}
		throw fail("问题不存在");
	}

	/** A question (isEnd "0") or an advice (isEnd "1") with its departments; endText turns a question into an advice. */
	private static JSONObject diagnoseItem(JSONObject node, String endText) throws Exception {
		JSONArray depts = new JSONArray();
		for (int i = 0; i < node.getJSONArray("depts").length(); i++) {
			JSONObject d = st().depts.get(node.getJSONArray("depts").getString(i));
			depts.put(obj("deptId", d.getString("id"), "deptName", d.getString("name")));
		}
		return obj("diagnoseUuid", node.getString("diagnoseUuid"), "diagnoseContent", endText != null ? endText : node.getString("diagnoseContent"),
				"level", node.getString("level"), "isEnd", endText != null || !node.has("yes") ? "1" : "0", "deptInfoItemList", depts);
	}
}
