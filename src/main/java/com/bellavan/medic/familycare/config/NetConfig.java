/*
 * Holds the server locations and remote operation names used for network calls. The first block is
 * base addresses, all on one host and port. HOST names the ASP.NET .asmx service with its ?wsdl
 * query, and NAME_SPACE is that service's directory. The rest are plain operation-name strings for
 * callers to pass along.
 */
package com.bellavan.medic.familycare.config;

public class NetConfig {

    public static final String HOST = "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl";
    public static final String NAME_SPACE = "http://203.0.113.10:8002/webservice/";
    /**
     * Ends in a slash so that a head image file name can be appended directly.
     */
    public static final String head_url = "http://203.0.113.10:8002/Upload/head/";
    public static final String web_host = "http://203.0.113.10:8002/";
    /**
     * Ends with "username=" so that callers append the username to form the full record link.
     */
    public static final String Health_reconrd = "http://203.0.113.10:8002/user/u_info.aspx?username=";
    public static final String Knowladge_url = "http://203.0.113.10:8002/mobile/";

    /**
     * Some field names differ from their values, such as Login versus "CheckLogin" and
     * getMyPatient versus "GetMyPatient". The string value, not the field name, is what gets sent.
     */
    public static final String Login = "CheckLogin";
    public static final String RegUser = "RegUser";
    /**
     * InsertFoots, SetUserWeight, SetSports, SetFood, GetRaletionList and GetHeadInfoByUid are
     * static but not final. They are therefore not compile-time constants, and any code can
     * reassign them.
     */
    public static String InsertFoots = "InsertFoots";
    public static final String message = "message";
    public static final String TsStr = "TsStr";
    public static final String RegUserInDoc = "RegUserInDoc";
    public static final String GetUserInfoByUsername = "GetUserInfoByUsername";
    public static final String InsertIntoT_Blood_Pressure = "InsertIntoT_Blood_Pressure";
    public static final String GetBloodPressureByYearMonth = "GetBloodPressureByYearMonth";
    public static final String UpUserInfoByUsername = "UpUserInfoByUsername";
    public static final String UpUserPwd = "UpUserPwd";
    public static final String GetDocInfoByUsername = "GetDocInfoByUsername";
    public static final String UpDocInfoByUsername = "UpDocInfoByUsername";
    public static final String getMyPatient = "GetMyPatient";
    public static final String searchMyPatient = "SearchMyPatient";
    public static final String DelMyPatient = "DelMyPatient";
    public static final String searchUser = "SearchUser";
    public static final String InsertIntoBlood_Oxygen = "InsertIntoBlood_Oxygen";
    public static final String GetBloodOxygenByYearMonth = "GetBloodOxygenByYearMonth";
    public static final String MyMessage = "MyMessage";
    public static final String MyMessageList = "MyMessageList";
    public static String SetUserWeight = "SetUserWeight";
    public static final String GetNewUserWeightByYearMonth = "GetNewUserWeightByYearMonth";
    public static final String SetUserTemperature = "SetUserTemperature";
    public static final String GetNewUserTemperatureByYearMonth = "GetNewUserTemperatureByYearMonth";
    public static final String UploadHeatRate = "UploadHeatRate";
    public static final String Get_New_HeartRate_ByYearMonth = "Get_New_HeartRate_ByYearMonth";
    public static String SetSports = "SetSports";
    public static final String GetSportsByYearMonth = "GetSportsByYearMonth";
    public static final String GetNewDrug = "GetNewDrug";
    public static final String GetNewDrugByYearMonth = "GetNewDrugByYearMonth";
    public static final String SetDrug = "SetDrug";
    public static final String GetUserByIdNo = "GetUserByIdNo";
    public static final String UpdateBg = "UpdateBg";
    public static final String UploadHead = "UploadHead";
    public static final String UploadAttachment = "UploadAttachment";
    public static String SetFood = "SetFood";
    public static final String GetNewFoodByYearMonth = "GetNewFoodByYearMonth";
    public static final String GetHeadImgByUsername = "GetHeadImgByUsername";
    public static final String GetFoodType = "GetFoodType";
    public static final String InsertIntoT_URDataV1 = "InsertIntoT_URDataV1";
    public static final String GetURDataV1ByYearMonth = "GetURDataV1ByYearMonth";
    public static final String InsertDocUser = "InsertDocUser";
    public static final String GetUserDocUseridByUsetname = "GetUserDocUseridByUsetname";
    public static String GetRaletionList = "GetRaletionList";
    public static String GetHeadInfoByUid = "GetHeadInfoByUid";

    /**
     * These glucose, cholesterol, uric acid and upload operations follow the same pattern: each
     * value is the operation name string the server expects.
     */
    public static final String Insert_GLU_CHOL = "Insert_GLU_CHOL";
    public static final String Get_GLU_CHOL_ByYearMonth = "Get_GLU_CHOL_ByYearMonth";
    public static final String Insert_GLU_UA = "Insert_GLU_UA";
    public static final String Get_GLU_UA_ByYearMonth = "Get_GLU_UA_ByYearMonth";
    public static final String GetNBlood_GlucoseByYearMonth = "GetNBlood_GlucoseByYearMonth";
    public static final String GetNewBlood_Glucose = "GetNewBlood_Glucose";
    public static final String UploadFile = "UploadFile";
    public static final String GetFoodName_Json = "GetFoodName_Json";

}
