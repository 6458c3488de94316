/*
 * Maps each integer request flag from HttpUrl to three things: an endpoint URL in getHttpUrl, form
 * parameters built from a positional argument list in InitObject, and a typed Result parsed from
 * the response text in ParseObject. One flag drives all three, so a flag's argument order in
 * InitObject, its URL in getHttpUrl and its result type in ParseObject must change together. Flags
 * whose URL gets no query string here, such as getClassroom or getNewsList, carry their c and a
 * routing values as parameters instead. URLs read the static Constant.sessionid, and for exit
 * Constant.account, at call time. A failed typed parse is retried by parseError, and if that gives
 * nothing a code-1 network error result is returned.
 */
package com.solrolin.weixuebao.util;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.ParseImpl;
import com.solrolin.framework.Result;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Agreement;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.ClassroomMsg;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Help;
import com.solrolin.weixuebao.model.Map;
import com.solrolin.weixuebao.model.MyVersion;
import com.solrolin.weixuebao.model.News;
import com.solrolin.weixuebao.model.Recommend;
import com.solrolin.weixuebao.model.StatisticalData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParseUitl extends ParseImpl implements HttpUrl {
	/**
	 * Shared prefix for most endpoints; several flags in getHttpUrl return a complete address of
	 * their own instead, and some append nothing to it.
	 */
	private String base_url = "https://www.classroom-app.example/index.php";

	/**
	 * Each case reads fixed indexes from the caller's list, so the list must hold at least that
	 * many entries or get throws IndexOutOfBoundsException. statistical_data, getHelps and exit
	 * have no parameters, and getAgreement, update and unknown flags fall to default, so all of
	 * these yield an empty list.
	 */
	@Override
	public List<NameValuePair> InitObject(int urlFlag, List<Object> objects) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		switch (urlFlag) {
		case Login:
			CreateValue(nameValuePairs, "username", getString(objects.get(0)));
			CreateValue(nameValuePairs, "password", getString(objects.get(1)));
			break;
		case getChoicenessClass:
			// getChoicenessClass sends its own c and a values in the body, because getHttpUrl
			// gives it the base address with no query.
			CreateValue(nameValuePairs, "c", getString(objects.get(0)));
			CreateValue(nameValuePairs, "a", getString(objects.get(1)));
			CreateValue(nameValuePairs, "app", getString(objects.get(2)));
			CreateValue(nameValuePairs, "p", getString(objects.get(3)));
			break;
		case statistical_data:
			break;
		case get_my_Classroom:
			CreateValue(nameValuePairs, "pageNo", getString(objects.get(0)));
			CreateValue(nameValuePairs, "pageSize", getString(objects.get(1)));
			break;
		case QQ_LOGIN:
		case WC_LOGIN:
			CreateValue(nameValuePairs, "type", getString(objects.get(0)));
			CreateValue(nameValuePairs, "openid", getString(objects.get(1)));
			// The profile fields are optional, but once more than two entries are given, indexes 3
			// and 4 are read as well. A list of three or four entries therefore throws; pass
			// exactly two entries or at least five.
			if (objects.size()>2) {
				CreateValue(nameValuePairs, "nickname", getString(objects.get(2)));
				CreateValue(nameValuePairs, "headimg", getString(objects.get(3)));
				CreateValue(nameValuePairs, "sex", getString(objects.get(4)));
			}
		
			break;
		case getOpenId:
			// The access token is the only parameter sent to the outside openid endpoint.
			CreateValue(nameValuePairs, "access_token", getString(objects.get(0)));
			break;
		case Edit_Profile:
			CreateValue(nameValuePairs, "name", getString(objects.get(0)));
			CreateValue(nameValuePairs, "headImg", getString(objects.get(1)));
			CreateValue(nameValuePairs, "sex", getString(objects.get(2)));
			break;
		// deleteClassroom and getClassroom send sessionid in the body because getHttpUrl leaves
		// their URL bare, with no session query.
		case deleteClassroom:
			CreateValue(nameValuePairs, "c", getString(objects.get(0)));
			CreateValue(nameValuePairs, "a", getString(objects.get(1)));
			CreateValue(nameValuePairs, "id", getString(objects.get(2)));
			CreateValue(nameValuePairs, "sessionid", getString(objects.get(3)));
			break;
		case getClassroom:
			CreateValue(nameValuePairs, "c", getString(objects.get(0)));
			CreateValue(nameValuePairs, "a", getString(objects.get(1)));
			CreateValue(nameValuePairs, "sceneid", getString(objects.get(2)));
			CreateValue(nameValuePairs, "sessionid", getString(objects.get(3)));
			break;
		case CreateClassroom:// 保存或修改场景-场景名称/描述-第一步
			CreateValue(nameValuePairs, "act", getString(objects.get(0)));
			CreateValue(nameValuePairs, "sceneid", getString(objects.get(1)));
			CreateValue(nameValuePairs, "scenename", getString(objects.get(2)));
			CreateValue(nameValuePairs, "thumbnail", getString(objects.get(3)));// 背景
			CreateValue(nameValuePairs, "desc", getString(objects.get(4)));// 描述

			break;
		case CreateClassroomBg:// 保存场景
		case CreateClassroomMP3:
			CreateValue(nameValuePairs, "act", getString(objects.get(0)));
			CreateValue(nameValuePairs, "pageid", getString(objects.get(1)));// 只有第一趟插入的时候是传0,如果这个页面修改了图片或者音乐就要把这个页面的pageid传过来
			CreateValue(nameValuePairs, "sceneid", getString(objects.get(2)));
			CreateValue(nameValuePairs, "scenecode", getString(objects.get(3)));// 从第一步返回的值传过来
			CreateValue(nameValuePairs, "num", getString(objects.get(4)));// 从1开始，依次递增，例如编辑第1页的时候，num就传1
			// 两步中图片和音乐参数的顺序相反
			if (urlFlag == CreateClassroomBg) {
				CreateValue(nameValuePairs, "imgSrc", getString(objects.get(5)));
				CreateValue(nameValuePairs, "music", getString(objects.get(6)));
			} else {
				CreateValue(nameValuePairs, "music", getString(objects.get(5)));
				CreateValue(nameValuePairs, "imgSrc", getString(objects.get(6)));
			}
			break;
		case getNewsList:// 网校详情
			CreateValue(nameValuePairs, "c", getString(objects.get(0)));
			CreateValue(nameValuePairs, "a", getString(objects.get(1)));
			CreateValue(nameValuePairs, "fid", getString(objects.get(2)));
			CreateValue(nameValuePairs, "p", getString(objects.get(3)));
			break;
		case getNewsDetails:// 获取新闻详情
			CreateValue(nameValuePairs, "c", getString(objects.get(0)));
			CreateValue(nameValuePairs, "a", getString(objects.get(1)));
			CreateValue(nameValuePairs, "pid", getString(objects.get(2)));
			CreateValue(nameValuePairs, "tid", getString(objects.get(3)));
			break;
		case Register:
			CreateValue(nameValuePairs, "sessionid", getString(objects.get(0)));
			CreateValue(nameValuePairs, "password", getString(objects.get(1)));
			break;
		case feedback:
			CreateValue(nameValuePairs, "title", getString(objects.get(0)));
			CreateValue(nameValuePairs, "content", getString(objects.get(1)));
			break;
		case getRegisterCode:
			CreateValue(nameValuePairs, "mob", getString(objects.get(0)));
			CreateValue(nameValuePairs, "type", getString(objects.get(1)));
			break;
		case verifyRegisterCode:
			CreateValue(nameValuePairs, "mob", getString(objects.get(0)));
			CreateValue(nameValuePairs, "yzm", getString(objects.get(1)));
			break;
		case getHelps:
			break;
		case getHelpContent:
			CreateValue(nameValuePairs, "c", getString(objects.get(0)));
			CreateValue(nameValuePairs, "a", getString(objects.get(1)));
			CreateValue(nameValuePairs, "id", getString(objects.get(2)));
			break;
		case exit:
			break;
		// The upload's image value is sent as an ordinary string parameter, next to userid and
		// sessionid; its URL carries only c=Uploads.
		case Uploads:
			CreateValue(nameValuePairs, "image", getString(objects.get(0)));
			CreateValue(nameValuePairs, "userid", getString(objects.get(1)));
			CreateValue(nameValuePairs, "sessionid", getString(objects.get(2)));
			break;
		// Unknown flags return an empty list rather than failing.
		default:
			break;
		}
		// 参数中可能含密码或令牌，只记录数量
		Log.i("info", "params(" + urlFlag + ")=" + nameValuePairs.size());
		return nameValuePairs;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Result<?, ?, ?> ParseObject(int urlFlag, String json) {
		com.solrolin.weixuebao.model.Result<?, ?, ?> object = null;
		Log.i("info", json);
		 // The first character is always dropped, including for getOpenId and getNewsDetails. An
		 // empty response stays empty and gets the fallback result below.
		 json=json.isEmpty() ? json : json.substring(1);
		
		
		switch (urlFlag) {
		case Login:
		case Edit_Profile:
		case Register:
		case verifyRegisterCode:
		case QQ_LOGIN:
		case WC_LOGIN:
			try {
				// Gson's TypeToken is an anonymous subclass, so the full generic Result type
				// survives erasure and can be handed to getResult with the trimmed text. On any
				// exception the text is retried by parseError.
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Account, Map, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Account, Map, Object>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case getChoicenessClass:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Map, List<Recommend>>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Map, List<Recommend>>) getResult(json,
						type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case statistical_data:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<StatisticalData, Object, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<StatisticalData, Object, Object>) getResult(json,
						type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		// For paged lists the list type is the third type argument, here List<Classroom>.
		case get_my_Classroom:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Map, List<Classroom>>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Map, List<Classroom>>) getResult(json,
						type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		// These requests share a shape in which every type argument is Object.
		case deleteClassroom:
		case feedback:
		case getRegisterCode:
		case exit:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, Object>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case getClassroom:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, ClassroomMsg>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, ClassroomMsg>) getResult(json,
						type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case CreateClassroom:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Classroom, Object, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Classroom, Object, Object>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		// Both page-saving steps parse exactly like the first creation step, with Classroom as the
		// first type argument.
		case CreateClassroomMP3:
		case CreateClassroomBg:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Classroom, Object, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Classroom, Object, Object>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		// News details are not parsed. The trimmed text itself becomes the result payload with
		// code 200, whatever the server sent, so even an empty reply yields code 200 here and
		// never reaches the fallback.
		case getNewsDetails:
			try {
				com.solrolin.weixuebao.model.Result<String, Object, Object> r = new com.solrolin.weixuebao.model.Result<String, Object, Object>();
				r.setCode(200);
				r.setResult(json);
				object = r;
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case getNewsList:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, List<News>>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, List<News>>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case getHelps:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, List<Help>>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, List<Help>>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case getHelpContent:
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, Help>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, Help>) getResult(json,
						type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case Uploads:
			try {
				// An upload reply is read with List<String> as the third type argument.
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, List<String>>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, List<String>>) getResult(json, type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case getAgreement:
			try {
				// The agreement request sends no parameters; its article id is fixed in the URL
				// built by getHttpUrl.
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Object, Object, Agreement>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Object, Object, Agreement>) getResult(json,  type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		case update:
			try {
				// Version data is read with MyVersion as the first type argument, and like
				// getAgreement the request has no body parameters.
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<MyVersion, Object, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<MyVersion, Object, Object>) getResult(json,  type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		// This reply is not the usual envelope, so the object is cut out of it. The cut runs from
		// offset 9 of the trimmed text, which is offset 10 of the raw reply, up to and including
		// the first closing brace. It is then wrapped with code 200 so it parses with the same
		// Result type as the other calls. With no closing brace, indexOf gives -1, the end index
		// becomes 0, and substring throws, which leads to parseError.
		case getOpenId:
			try {
				// 从回调文本中截出 JSON 对象，包装成统一的结果格式
				String wrapped="{\"success\":true,\"code\":200,\"msg\":\"success\",\"obj\":"+
			json.substring(9, json.indexOf("}")+1)+"}";
			
				Log.i("info", wrapped+"************");
				
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<Account, Object, Object>>() {}.getType();
				object = (com.solrolin.weixuebao.model.Result<Account, Object, Object>) getResult(wrapped,  type);
			} catch (Exception e) {
				e.printStackTrace();
				object = parseError(json);
			}
			break;
		default:
			break;
		}
		// object is still null here for an unknown flag, or when the typed parse threw and
		// parseError also returned null. Either way the caller gets code 1 with the network error
		// text instead of null.
		if (object == null) {
			object = new com.solrolin.weixuebao.model.Result<String, Object, Object>();
			object.setCode(1);
			object.setErr_msg("网络不给力");
		}
		return object;
	}

	// 解析失败时，按错误信息格式再解析一次
	@SuppressWarnings("rawtypes")
	private com.solrolin.weixuebao.model.Result<?, ?, ?> parseError(String json) {
		// The retry runs only when the text lacks the exact marker {"code": 200, with one space
		// after the colon. If the marker is present, null is returned and the caller substitutes
		// the network error result. Otherwise the text is reparsed as Result<String, Object,
		// Object>, and any exception is swallowed and gives null.
		if (json.indexOf("{\"code\": 200") == -1) {
			try {
				Type type = new TypeToken<com.solrolin.weixuebao.model.Result<String, Object, Object>>() {}.getType();
				return (com.solrolin.weixuebao.model.Result) getResult(json, type);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * getClassroom, deleteClassroom, getNewsDetails, getNewsList, getHelpContent and unknown flags
	 * just break, so they get base_url with no query. The flags among these that send requests
	 * rely on the c and a values added in InitObject.
	 */
	@Override
	public String getHttpUrl(int flag) {
		String httpUrl = base_url;
		// time is read once per call and appended only to the statistics and my-classroom URLs, so
		// two such requests a millisecond or more apart get different URLs.
		long time = System.currentTimeMillis();
		switch (flag) {
		case Uploads:
			httpUrl += "?c=Uploads";
			break;
		case Login:// 登陆
			httpUrl += "?c=user&a=login";
			break;
		case statistical_data:// 课程统计数据
			// Constant.sessionid is concatenated as it stands at call time; if it is null, the
			// query carries the text null.
			httpUrl += "?c=scenedata&a=statSum&sessionid=" + Constant.sessionid + "&time=" + time;

			break;
		case get_my_Classroom:// 我的教室
			httpUrl += "?c=scene&a=my&sessionid=" + Constant.sessionid + "&time=" + time;

			break;
		case getClassroom:// 教室详情，编辑

			break;
		case deleteClassroom:// 删除教室
			break;
		case getNewsDetails:
			break;
		case Edit_Profile:// 修改资料
			httpUrl += "?c=user&a=save&sessionid=" + Constant.sessionid;
			break;
		case exit:// 退出
			// exit builds its own full address and returns before the log line. Constant.account
			// must be set, since getId() is called on it.
			httpUrl = "https://www.classroom-app.example/index.php?c=User&a=logout&type=app&userid="+Constant.account.getId();
			return httpUrl;
		case getNewsList:
			break;
		case CreateClassroom:// 创建教室第一步
			httpUrl += "?c=scene&a=appsavesetting&sessionid=" + Constant.sessionid;
			break;
		case CreateClassroomBg:// 创建教室第二步
		case CreateClassroomMP3:
			httpUrl += "?c=scene&a=appsavepage&sessionid=" + Constant.sessionid;
			break;
		case Register:// 注册
			// This return and the other early returns below skip the url log at the end.
			return "https://www.classroom-app.example/api.php?c=Sms&a=setpwd";
		case feedback:// 反馈
			httpUrl += "?c=Article&a=appmsg";
			break;
		case getRegisterCode:// 获取注册验证码
			return "https://www.classroom-app.example/api.php?c=Sms&a=getyzm";
		case verifyRegisterCode:// 验证注册验证码
			return "https://www.classroom-app.example/api.php?c=Sms&a=yzmcheck";
		case getHelps:// 帮助中心
			return "https://www.classroom-app.example/index.php?c=Article&a=index&type=8";
		case getHelpContent:// 帮助中心 -- 内容
			break;
		case getAgreement:
			httpUrl += "?c=Article&a=show&id=79";
			break;
		case update:
			httpUrl += "?c=Article&a=appsystem";
			break;
		case QQ_LOGIN:
		case WC_LOGIN:
			// QQ_LOGIN and WC_LOGIN post to one endpoint; the type value sent by InitObject tells
			// them apart.
			return "https://www.classroom-app.example/api.php?c=Sso&a=qq";
		case getOpenId:
			// The openid lookup goes to an outside OAuth service, whose reply ParseObject cuts
			// apart instead of parsing as an envelope.
			return "https://graph.qq.com/oauth2.0/me";
		default:
			break;
		}
		Log.i("info", "url=" + httpUrl);
		return httpUrl;
	}

	// 头
	@Override
	public List<NameValuePair> setHeader() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

	/**
	 * Pairs are appended in call order, so the list follows the order of the CreateValue calls,
	 * and the same name may appear twice.
	 */
	private void CreateValue(List<NameValuePair> list, String name,
			String value) {
		list.add(new BasicNameValuePair(name, value));
	}

}
