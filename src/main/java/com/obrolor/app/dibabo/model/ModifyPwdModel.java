package com.obrolor.app.dibabo.model;

/**
 * 修改密码（返回结果不解析）
 */
public class ModifyPwdModel {
}
