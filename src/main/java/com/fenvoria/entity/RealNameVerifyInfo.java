package com.fenvoria.entity;

/**
 * 实名认证结果
 */
public class RealNameVerifyInfo {
}
