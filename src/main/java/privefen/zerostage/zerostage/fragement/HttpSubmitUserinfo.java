/*
 * Runs on a background thread to gather the borrower profile from the "userinfo" preferences into
 * one JSONObject. It then submits that object, with the user ID from "userlogin", to the
 * modify-loan-user endpoint. Each required preference that is absent sets the empty flag. If the
 * flag is set, no request is made and an empty message goes to UserInfoIndex.emptyHandler instead.
 * Otherwise a 200 reply whose "success" reads "true" notifies the success handler. Non-200
 * statuses, any other "success" value and exceptions notify the error handler.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import privefen.zerostage.publishData.Data;

/**
 * 提交用户的信息
 */
class HttpSubmitUserinfo extends Thread{

	private Context context;
	private Handler success;
	private Handler error;
	private String userID;
	
	/**
	 * 0 while every required field has been found; any missing one sets it to 1, and nothing in
	 * run sets it back.
	 */
	int empty=0;

	public HttpSubmitUserinfo(Context context,Handler success,Handler error) {
		this.context=context;
		this.success=success;
		this.error=error;
	}
	
	@Override
	public void run() {
		super.run();
		
		SharedPreferences preferencesUserID = context.getSharedPreferences(
				"userlogin", Context.MODE_PRIVATE);
		userID = preferencesUserID.getString("userID", null);
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		//借款人信息
		JSONObject jsonObject = new JSONObject();
		try {
			//个人信息
			if(sharedPreferences.getString("user_name", null) != null){
				jsonObject.put("chineseName",
						sharedPreferences.getString("user_name", null));
			}else{
				empty=1;
			} 
		
			if(sharedPreferences.getString("user_birth_text", null) != null){
				jsonObject.put("birthday",
						sharedPreferences.getString("user_birth_text", null));
			}else{
				empty=1;
			}
			if(sharedPreferences.getString("user_sex_text_value", null) != null){
				jsonObject.put("gender",
						sharedPreferences.getString("user_sex_text_value", null));
			}else{
				empty=1;
			}
			if(sharedPreferences.getString("user_id", null) != null){
				jsonObject.put("certificateNo",
						sharedPreferences.getString("user_id", null));
			}else{
				empty=1;
			}
			if(sharedPreferences.getString("user_education_text", null) != null){
				jsonObject.put("higestDegree",
						sharedPreferences.getString("user_education_text", null));
			}else{
				empty=1;
			}
			
			// 所在省市
			if(sharedPreferences.getString("user_birthplace_text_value", null) != null){    //户籍数据
				// The stored value is split on "/" as province/city/third part. If the third part
				// is "1" the county goes out blank, otherwise the third part is the county:
				// "A/B/1" gives A, B, "" and "A/B/C" gives A, B, C. A value with fewer than three
				// parts throws ArrayIndexOutOfBoundsException, which the JSONException catch does
				// not handle, so run ends without a handler message.
				String	birthplace_text_value =sharedPreferences.getString(
					"user_birthplace_text_value", null); //户籍数据
			if (birthplace_text_value != null) {
				String[] countryname = null;
				countryname = birthplace_text_value.split("/");
				if (countryname[2].equals("1")) {
					jsonObject.put("domicileProvince", countryname[0]);
					jsonObject.put("domicileCity", countryname[1]);
					jsonObject.put("domicileCounty", "");
				} else {
					jsonObject.put("domicileProvince", countryname[0]);
					jsonObject.put("domicileCity", countryname[1]);
					jsonObject.put("domicileCounty", countryname[2]);
				}
			}else{
				// When user_birthplace_text_value is absent the whole block is skipped, so no
				// domicile fields are added and the empty flag is not touched.
				jsonObject.put("domicileProvince","");
				jsonObject.put("domicileCity", "");
				jsonObject.put("domicileCounty", "");
			}
			}
			// The free-text domicile place is required even though the province/city block above
			// is not.
			if(sharedPreferences.getString("user_birthplace_info_text", null) != null){
				jsonObject.put("domicilePlace",
						sharedPreferences.getString("user_birthplace_info_text", null));
			}else{
				empty=1;
			}
			//婚姻状况
			if(sharedPreferences.getString("user_marriage_value", null) != null){
				jsonObject.put("marriageStatus",
						sharedPreferences.getString("user_marriage_value", null));
			}else{
				empty=1;
			}
		
			// Comparing from the literal side means an absent user_marriage falls into the else
			// branch; only the exact text "已婚" makes the four spouse fields required.
			if("已婚".equals(sharedPreferences.getString("user_marriage", null))){
				if(sharedPreferences.getString("user_marriage_name", null) != null){
					jsonObject.put("spouseName", sharedPreferences.getString("user_marriage_name", null));
				}else{
					empty=1;
				}
				
				if(sharedPreferences.getString("user_marriage_id", null) != null){
					jsonObject.put("spouseCertno", sharedPreferences.getString("user_marriage_id", null));
				}else{
					empty=1;
				}
				
				if(sharedPreferences.getString("user_marriage_job", null) != null){
					jsonObject.put("spouseCompanyName", sharedPreferences.getString("user_marriage_job", null));
				}else{
					empty=1;
				}
				
				if(sharedPreferences.getString("user_marriage_phone", null) != null){
					jsonObject.put("spouseMobile", sharedPreferences.getString("user_marriage_phone", null));
				}else{
					empty=1;
				}
			}else{
				// For any other marital state the spouse keys are still sent, as empty strings.
				jsonObject.put("spouseName", "");
				jsonObject.put("spouseCertno", "");
				jsonObject.put("spouseCompanyName", "");
				jsonObject.put("spouseMobile", "");
			}
			
			if(sharedPreferences.getString("user_address_value", null) != null){
				jsonObject.put("housingStatus",
						sharedPreferences.getString("user_address_value", null));
			}else{
				empty=1;
			}
			
			// housingArea, homeAddr, housingTime and tel are optional: a missing one is simply
			// left out of the JSON and does not set empty.
			if(sharedPreferences.getString("user_address_size", null) != null){
				jsonObject.put("housingArea",
						sharedPreferences.getString("user_address_size", null));
			}else{
				// optional: a required field found missing stays missing
			}
		if(sharedPreferences.getString("user_companyaddress_text_value", null) != null){
			String companyaddress_text_value =sharedPreferences.getString("user_companyaddress_text_value", null);
		 if (companyaddress_text_value != null) {
			String[] countryname = null;
			countryname = companyaddress_text_value.split("/");
			// Same split as the domicile block, but here the third part "2" is the value that
			// blanks the county. An absent company-address key adds no fields and is not required.
			if (countryname[2].equals("2")) {
				jsonObject.put("companyProvince", countryname[0]);
				jsonObject.put("companyCity", countryname[1]);
				jsonObject.put("companyCounty", "");
			} else {
				jsonObject.put("companyProvince", countryname[0]);
				jsonObject.put("companyCity", countryname[1]);
				jsonObject.put("companyCounty", countryname[2]);
			}
		 }else{
			 jsonObject.put("companyProvince", "");
				jsonObject.put("companyCity", "");
				jsonObject.put("companyCounty", "");
		 }
		}
			if(sharedPreferences.getString("user_address_address_info", null) != null){
				jsonObject.put("homeAddr",
						sharedPreferences.getString("user_address_address_info", null));
			}else{
				// optional: a required field found missing stays missing
			}
			
			if(sharedPreferences.getString("user_address_live_time", null) != null){
				jsonObject.put("housingTime",
						sharedPreferences.getString("user_address_live_time", null));
			}else{
				// optional: a required field found missing stays missing
			}
			
			if(sharedPreferences.getString("user_address_phone", null) != null){
				jsonObject.put("tel",
						sharedPreferences.getString("user_address_phone", null));
			}else{
				// optional: a required field found missing stays missing
			}
			
			// Mobile number is required, unlike the home phone stored under tel.
			if(sharedPreferences.getString("user_telephone", null) != null){
				jsonObject.put("mobile",
						sharedPreferences.getString("user_telephone", null));
			}else{
				empty=1;
			}
			
			if(sharedPreferences.getString("user_job_text_value", null) != null){
				jsonObject.put("career",
						sharedPreferences.getString("user_job_text_value", null));
			}else{
				empty=1;
			}
			if(sharedPreferences.getString("user_companyname", null) != null){
				jsonObject.put("companyName",
						sharedPreferences.getString("user_companyname", null));
			}else{
				empty=1;
			}
			
			if(sharedPreferences.getString("user_companyage", null) != null){
				jsonObject.put("companyAge",
						sharedPreferences.getString("user_companyage", null));
			}else{
				empty=1;
			}
			
			if(sharedPreferences.getString("user_companypart", null) != null){
				jsonObject.put("deptName",
						sharedPreferences.getString("user_companypart", null));
			}else{
				empty=1;
			}
			
			if(sharedPreferences.getString("user_companyphone", null) != null){
				jsonObject.put("officeTel",
						sharedPreferences.getString("user_companyphone", null));
			}else{
				empty=1;
			}
			if(sharedPreferences.getString("user_companyphone_ministry", null) != null){
				jsonObject.put("personnelTel",
						sharedPreferences.getString("user_companyphone_ministry", null));
			}else{
				empty=1;
			}
			
			String address_address_text_value =sharedPreferences.getString(
			"user_address_address_value", null);
			if(sharedPreferences.getString("user_address_address_value", null) != null){
				
		if (address_address_text_value != null) {
		String[] countryname = null;
		countryname = address_address_text_value.split("/");
		// Residence province/city/county, again split on "/", with "3" as the third-part value
		// that blanks the county. If the key is absent none of these fields is sent and empty
		// stays as it was.
		if (countryname[2].equals("3")) {
			jsonObject.put("province", countryname[0]);
			jsonObject.put("city", countryname[1]);
			jsonObject.put("county", "");
		} else {
			jsonObject.put("province", countryname[0]);
			jsonObject.put("city", countryname[1]);
			jsonObject.put("county", countryname[2]);
		}
	     }else{
	    	 jsonObject.put("province", "");
				jsonObject.put("city", "");
				jsonObject.put("county", "");
	     }
	}else{
		// optional: a required field found missing stays missing
	}
			// Company address detail, income, other income and the liabilities choice below are
			// all required.
			if(sharedPreferences.getString("user_companyaddress_info", null) != null){
				jsonObject.put("companyAddr",
						sharedPreferences.getString("user_companyaddress_info", null));
			}else{
				empty=1;
			}
			if(sharedPreferences.getString("user_income", null) != null){
				jsonObject.put("income",
						sharedPreferences.getString("user_income", null));
			}else{
				empty=1;
			}

			if(sharedPreferences.getString("user_homeincome", null) != null){
				jsonObject.put("otherIncome",
						sharedPreferences.getString("user_homeincome", null));
			}else{
				empty=1;
			}

			if(sharedPreferences.getString("user_liabilities_value", null) != null){
				jsonObject.put("isLicence",
						sharedPreferences.getString("user_liabilities_value", null));
			}else{
				empty=1;
			}


			// Only the name key is tested; the count is concatenated after a "-" regardless, so
			// "X" and "3" give "X-3", and a missing count yields "X-null".
			if(sharedPreferences.getString("user_liabilitiesname", null) != null){
				jsonObject.put("monExpense",
						sharedPreferences.getString("user_liabilitiesname", null)+"-"+
								sharedPreferences.getString("user_liabilitiescount", null));
			}else{
				empty=1;
			}

		} catch (JSONException e) {
			// After a JSONException, execution still reaches the empty check with whatever fields
			// were collected.
			e.printStackTrace();
		}

		// Any missing required field stops here: no HTTP request is made, and neither the success
		// nor the error handler is notified.
		if(empty==1){
			UserInfoIndex.emptyHandler.sendMessage(new Message());
		} else{


			// 请求地址
			String address = Data.www + "/user/modifyLoanUser.html";
			HttpPost httpPost = new HttpPost(address);
			// 请求超时
			httpPost.getParams().setParameter("http.connection.timeout", 20000);
			httpPost.getParams().setParameter("http.socket.timeout", 20000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The form carries borrowerDetailStr twice, the JSON text first and an empty value
			// second, and both are encoded in that order.
			params.add(new BasicNameValuePair("borrowerDetailStr", jsonObject.toString()));

			params.add(new BasicNameValuePair("borrowerDetailStr", ""));

			params.add(new BasicNameValuePair("userId", userID));

			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						params, "utf-8");
				httpPost.setEntity(urlEncodedFormEntity);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// 返回的数据
				String result = null;
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());

					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					// getString throws when "success" is absent, and the catch then notifies the
					// error handler; org.json turns a boolean true into the text "true", so a
					// boolean or a string reply both match.
					if (person.getString("success").equals("true")) {
						if (success != null) {
							success.sendMessage(new Message());
						}
					} else if (error != null) {
						error.sendMessage(new Message());
					}
				} else {
					if (error != null) {
						error.sendMessage(new Message());
					}

				}
			} catch (Exception e) {

				// Network failures, timeouts, non-object replies and a missing "success" key all
				// end here as an error message.
				System.out.println(e.toString());
				if (error != null) {
					error.sendMessage(new Message());
				}

			}
		}

	}
}
