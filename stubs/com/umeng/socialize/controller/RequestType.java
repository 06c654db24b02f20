/*
 * Stand-in for the share SDK's kind of service.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
