/*
 * Enumerates labels for the kinds of request the app makes.
 */
package utils.HttpUtil;

/**
 * Description :请求标签
 */
public enum RequestTag {
    /**
     * Names mix case and underscores, and are used exactly as spelled, so any lookup by name must
     * match that spelling.
     */
    GetPlanList,login,regist,checkUserName,list,info_2000,logout,saveOrUpdate,
    es_2009,es_2001,info,order,delete,es_2004,uploadHeadImg,update,
    install,
    repair,
    repairList,
    installList,
    indexinfo,
    detail,
    getNewstype,
    add,
    addcomment,
    aboutUs,
    addadvice,
    infolist,
    generateOrder,
    getPayInfo,
    dotlist,
    getLastVersion,
    changePwd,
    announcementList,
    mylist,
    forgotPassword,
    setPwd,
    verCodeStatus,
    uploadInstallImg,
    installInfo,
}
