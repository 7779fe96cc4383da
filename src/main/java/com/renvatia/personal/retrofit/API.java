/*
 * Holds the server base address and the relative endpoint paths, without a leading slash, used for
 * the app's HTTP calls. The paths are grouped by screen: shared configuration, home, account,
 * resume editing, news, company, job lists and details, and the user's saved items. API_HOST picks
 * between a local debug server and the production address by the compile-time DEBUG flag.
 */
package com.renvatia.personal.retrofit;

public class API {

    /**
     * Being a constant false, this makes API_HOST always return API_URL; setting it to true points
     * API_HOST at the LAN address below.
     */
    private static final boolean DEBUG = false;
    private static final String API_DEBUG_URL = "http://192.168.1.128/xc_api/public";
    private static final String API_URL = "https://api.example";
    public static String API_HOST() {
        //只有debug时候才能使用本地接口
        return DEBUG ? API_DEBUG_URL : API_URL;
    }


    //通用接口
    public final static String API_CONFIG_DATA = "conf/all";//通用数据
    /**
     * Separate reference lists for industries, regions and majors, next to the combined conf/all.
     */
    public final static String API_CONFIG_DATA_HANGYE = "conf/industry";//行业数据
    public final static String API_CONFIG_DATA_AREA = "conf/region";//地区数据
    public final static String API_CONFIG_DATA_ZHUANYE = "conf/major";//专业数据

    //首页
    public final static String API_HOME_TOPCOUNT = "center/getInfo";////台头统计数据


    //===============================账号模块=======================================
    public final static String API_LOGIN_PASS = "user/login";//登录
    /**
     * Login has two routes, password through user/login and SMS code through user/loginCaptcha,
     * while captcha/send is the path that requests a code.
     */
    public final static String API_LOGI_SMSCODE = "user/loginCaptcha";//短信登录
    public final static String API_SEND_SMSCODE = "captcha/send";//发送验证码
    public final static String API_REGISTER_SMS = "user/register";//短信注册
    public final static String API_REGISTER_EMAIL = "user/emailreg";//邮箱注册
    public final static String API_FORGET_SMS = "user/phoneRepwd";//短信找回密码
    public final static String API_FORGET_EMAIL = "user/emailRepwd";//邮箱找回密码
    public final static String API_UPDATE_PASS = "user/updatePwd";//修改密码





    //===============================简历页面=======================================
    public final static String API_RESUME_DETAIL = "resume/getResumeById";//人才详情
    /**
     * Each save path below names one resume section, matching the labels in the trailing comments.
     */
    public final static String API_RESUME_CREATE = "resume/createRow";//创建简历
    public final static String API_RESUME_PINFO_SAVE = "resume/pInfoSave";//个人基本信息
    public final static String API_RESUME_EDUCATION_SAVE = "resume/saveEducation";//教育背景
    public final static String API_RESUME_WORK_SAVE = "resume/saveWork";//实习经验
    public final static String API_RESUME_INSCHOOL_SAVE = "resume/saveCampus";//校内经历
    public final static String API_RESUME_EVALUATION_SAVE = "resume/saveEvaluation";//自我评价
    public final static String API_RESUME_SKILL_SAVE = "resume/saveSkill";//专业技能

    public final static String API_RESUME_HOBBY_SAVE = "resume/saveHobby";//兴趣爱好
    public final static String API_RESUME_ACADEMIC_SAVE = "resume/saveAcademic";//学术水平
    public final static String API_RESUME_OPUS_SAVE = "resume/saveShow";//作品展示
    /**
     * saveExpect covers job-hunting status plus the optional campus-recruiting choice, apart from
     * saveJobExpect for the desired position.
     */
    public final static String API_RESUME_EXPECT_SAVE = "resume/saveExpect";//求职状态+校招可选
    public final static String API_RESUME_JOBEXPECT_SAVE = "resume/saveJobExpect";//期望职位



    //消息页=====================================================================================
    public final static String API_INFORMATION = "article/getlist";//资讯









    //公司详情=========================================================================================
    public final static String API_COMPANY_DETAIL = "com/getCompanyInfo";//企业详情
    /**
     * indexShow exists under both com/ and position/; the prefix decides whether company updates
     * or hot jobs are meant.
     */
    public final static String API_COMPANY_INDEXSHOW = "com/indexShow";//公司详情页面（动态公告）






    //热招职位列表=========================================================================================
    public final static String API_JOB_INDEXSHOW = "position/indexShow";//热招职位






    //职位详情=========================================================================================
    public final static String API_JOB_DETAIL = "position/detail";//职位详情
    public final static String API_JOB_SIMILAR = "position/similar";//相似职位



    //我的动态=========================================================================================
    public final static String API_DYNAMIC_RECOMMEND = "position/recommendList";//推荐职位
    /**
     * Saved positions sit under position/ and followed companies under com/, so the two lists come
     * from different path groups.
     */
    public final static String API_DYNAMIC_COLLECT = "position/followList";//收藏职位
    public final static String API_DYNAMIC_FOLLOW = "com/followList";//关注企业



}
