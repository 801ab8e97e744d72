// Stand-in for the host platform's collaboration-network app (com.evvalio.apps.network): its ASLP services and its team-logo file location; the networks are the rows of APP_NETWORK, teams, members and streams are kept in memory.
package com.evvalio.apps.network;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.interop.aslp.ASLP;
import com.evvalio.apps.resource.plugin.profile.ASLPPluginProfile;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilDate;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested ASLP class is the service named as the class with a lower-case first letter. The
 * services read the parameters "sid" (the session of the user) and those their callers put.
 */
public final class NetworkApp {

	public static final String ID = "com.evvalio.apps.network";

	/** Teams by id, in the order made: id, networkId, teamName, teamDesc, teamType, teamLogo, teamManager, teamStatus, createTime, lastActive, members (uids), memberAmount. */
	private static final Map<String, JSONObject> TEAMS = new LinkedHashMap<String, JSONObject>();

	/** Streams by id: id, teamId, userId, message, sourceAppId, createTime, comments. */
	private static final Map<String, JSONObject> STREAMS = new LinkedHashMap<String, JSONObject>();

	private NetworkApp() {
	}

	/**
	 * Installs the app, active, with its services and the location "!network-logo"; the teams and
	 * streams kept so far stay.
	 */
	public static void install() {
		AppContext app = new AppContext(ID, "Network", new File(AWSServerConf.get("data.dir"), ID).getAbsolutePath() + File.separator);
		AppsAPIManager.getInstance().register(app);
		for (Class<?> service : NetworkApp.class.getDeclaredClasses()) {
			String name = Character.toLowerCase(service.getSimpleName().charAt(0)) + service.getSimpleName().substring(1);
			AppsAPIManager.getInstance().registerASLP(app, new ASLPPluginProfile(name, service.getName(), name, null));
		}
		DCProfileManager.registerProfile(ID, new DCPluginProfile("!network-logo", null, "team logos", false));
	}

	/**
	 * The networks: data.networks, each with id, networkName and networkLogo. A user sees every network.
	 */
	public static class QueryNetworks implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			return ResponseObject.newOkResponse().put("networks", DBSql.query("SELECT ID, NETWORKNAME, NETWORKLOGO FROM APP_NETWORK ORDER BY ORDERINDEX, ID",
					new RowMapper<JSONObject>() {
						@Override
						public JSONObject mapRow(ResultSet rs, int rowNum) throws SQLException {
							JSONObject network = new JSONObject(true);
							network.put("id", rs.getString("ID"));
							network.put("networkName", rs.getString("NETWORKNAME"));
							network.put("networkLogo", rs.getString("NETWORKLOGO") == null ? "" : rs.getString("NETWORKLOGO"));
							return network;
						}
					}));
		}
	}

	public static class QueryAllNetwork extends QueryNetworks {
	}

	/**
	 * Makes a team in the network networkId, managed by the user, its only member: teamName,
	 * teamDesc, teamType, teamLogo (base64 of a JPEG, optional). Answers the team as data.stream.
	 */
	public static class SaveTeam implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			UserContext me = UserContext.fromSessionId((String) params.get("sid"));
			Object networkId = params.get("networkId");
			if (me == null || DBSql.getString("SELECT ID FROM APP_NETWORK WHERE ID = ?", networkId) == null) {
				return ResponseObject.newErrResponse(me == null ? "not signed in" : "no network " + networkId);
			}
			JSONObject team = new JSONObject(true);
			team.put("id", UUIDGener.getUUID());
			team.put("networkId", networkId);
			team.put("teamName", params.get("teamName"));
			team.put("teamDesc", params.get("teamDesc"));
			team.put("teamType", params.get("teamType"));
			team.put("teamLogo", params.get("teamLogo") == null ? "" : "data:image/jpeg;base64," + params.get("teamLogo"));
			team.put("teamManager", me.getUserName());
			team.put("teamStatus", "1");
			team.put("createTime", UtilDate.datetimeFormat(new Date()));
			team.put("lastActive", team.get("createTime"));
			JSONArray members = new JSONArray();
			members.add(me.getUID());
			team.put("members", members);
			team.put("memberAmount", members.size());
			synchronized (TEAMS) {
				TEAMS.put(team.getString("id"), team);
			}
			return ResponseObject.newOkResponse().put("stream", team);
		}
	}

	/**
	 * Adds the users of userId (uids, comma-separated) to the team teamId; unknown users and
	 * members are passed over. Answers the team as data.team.
	 */
	public static class InviteMember implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			synchronized (TEAMS) {
				JSONObject team = TEAMS.get(params.get("teamId"));
				if (team == null) {
					return ResponseObject.newErrResponse("no team " + params.get("teamId"));
				}
				JSONArray members = team.getJSONArray("members");
				for (String uid : String.valueOf(params.get("userId")).split(",")) {
					if (UserCache.getModel(uid.trim()) != null && !members.contains(uid.trim())) {
						members.add(uid.trim());
					}
				}
				team.put("memberAmount", members.size());
				return ResponseObject.newOkResponse().put("team", team);
			}
		}
	}

	/**
	 * The teams of the network networkId as data.teams. The app of appId and the tab title the
	 * caller shows them under are not kept by the stand-in.
	 */
	public static class QueryTeamsByAppId implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			List<JSONObject> teams = new ArrayList<JSONObject>();
			synchronized (TEAMS) {
				for (JSONObject team : TEAMS.values()) {
					if (team.get("networkId").equals(params.get("networkId"))) {
						teams.add(team);
					}
				}
				return ResponseObject.newOkResponse().put("teams", teams);
			}
		}
	}

	/**
	 * The team teamId as data.team, an empty object when there is none.
	 */
	public static class QueryTeamDetail implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			synchronized (TEAMS) {
				JSONObject team = TEAMS.get(params.get("teamId"));
				return ResponseObject.newOkResponse().put("team", team == null ? new JSONObject() : team);
			}
		}
	}

	/**
	 * Posts the message of the user to the team teamId (sourceAppId names the posting app);
	 * answers the stream's id as data.streamId.
	 */
	public static class CreateStream implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			UserContext me = UserContext.fromSessionId((String) params.get("sid"));
			synchronized (TEAMS) {
				JSONObject team = TEAMS.get(params.get("teamId"));
				if (me == null || team == null) {
					return ResponseObject.newErrResponse(me == null ? "not signed in" : "no team " + params.get("teamId"));
				}
				JSONObject stream = new JSONObject(true);
				stream.put("id", UUIDGener.getUUID());
				stream.put("teamId", team.get("id"));
				stream.put("userId", me.getUID());
				stream.put("message", params.get("message"));
				stream.put("sourceAppId", params.get("sourceAppId"));
				stream.put("createTime", UtilDate.datetimeFormat(new Date()));
				stream.put("comments", new JSONArray());
				STREAMS.put(stream.getString("id"), stream);
				team.put("lastActive", stream.get("createTime"));
				return ResponseObject.newOkResponse().put("streamId", stream.get("id"));
			}
		}
	}

	/**
	 * Adds the message of the user as a comment to the stream streamId; answers the comment's id
	 * as data.streamCommentId.
	 */
	public static class ReplyStream implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			UserContext me = UserContext.fromSessionId((String) params.get("sid"));
			synchronized (TEAMS) {
				JSONObject stream = STREAMS.get(params.get("streamId"));
				if (me == null || stream == null) {
					return ResponseObject.newErrResponse(me == null ? "not signed in" : "no stream " + params.get("streamId"));
				}
				JSONObject comment = new JSONObject(true);
				comment.put("id", UUIDGener.getUUID());
				comment.put("userId", me.getUID());
				comment.put("message", params.get("message"));
				comment.put("createTime", UtilDate.datetimeFormat(new Date()));
				stream.getJSONArray("comments").add(comment);
				return ResponseObject.newOkResponse().put("streamCommentId", comment.get("id"));
			}
		}
	}
}
