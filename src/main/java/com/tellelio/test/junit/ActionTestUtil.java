/*
 * Keeps process-wide pass and fail tallies for action test methods and prints console banners and
 * summaries for them. putResult adds one method outcome both to the grand totals and to a
 * per-action entry in resultMap. printClassEnd then prints that action's method marks and counts,
 * so putResult must have run for the action first. Log prints a message only when its level
 * reaches logLevel, and formats it according to its module.
 */
package com.tellelio.test.junit;

import java.util.HashMap;
import java.util.Map;

public class ActionTestUtil {
	/**
	 * Holds exactly two entries: totalInfo with the grand total, success and fail counts, and
	 * detailMap keyed by action id.
	 */
	public static Map<String,Map<String,Object>> resultMap = new HashMap();
	
	static{
		// Counters start as Integer zero because putResult unboxes them with an int cast, and a
		// missing key would fail there.
		Map<String,Object> totalInfo = new HashMap(); 
		totalInfo.put("total",0);
		totalInfo.put("success",0);
		totalInfo.put("fail",0);
		resultMap.put("totalInfo",totalInfo);
		resultMap.put("detailMap", new HashMap());
	}
	
	/**
	 * At zero, every level constant passes the level >= logLevel test in Log, so all messages
	 * print.
	 */
	private static int logLevel = 0;
	
	public static final int MODULE_START = 0;
	public static final int MODULE_END = 1;
	public static final int MODULE_NORMAL = 2;
	public static final int MODULE_EXCEP = 3;
	public static final int MODULE_MRESULT = 4;
	public static final int MODULE_CRESULT = 5;
	
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 5;
	public static final int LEVEL_RESULT = 9;
	public static final int LEVEL_ERROR = 12;
	
	private static String prefix = "====";
	/*
	 * 保存action运行结果 
	 * */
	public static void putResult(String actionId,String methodName,String logo){		
		// Each call adds exactly one to either success or fail. Only the mark √ counts as success;
		// any other logo, null included, counts as failure.
		int success = 0;
		int fail = 0;
		if("√".equals(logo)){
			success = success + 1;
		}else{
			fail = fail + 1;
		}
		Map<String,Object> totalInfo = resultMap.get("totalInfo");
		// Example: one √ call followed by one × call leaves total 2, success 1, fail 1.
		totalInfo.put("total", (int)(totalInfo.get("total")) + 1);
		totalInfo.put("success", (int)(totalInfo.get("success")) + success);
		totalInfo.put("fail", (int)(totalInfo.get("fail")) + fail);
		Map<String,Object> actionMap = null;
		//检查是否存在此action的执行记录
		Map<String,Object> detailMap = resultMap.get("detailMap");
		// A repeated method name overwrites its mark in methodMap but still raises the counters,
		// so total can exceed the number of listed methods.
		if(detailMap.containsKey(actionId)){
			actionMap = (Map<String,Object>)detailMap.get(actionId);
			//存在执行变量加1
			actionMap.put("total", (int)(actionMap.get("total")) + 1);
			actionMap.put("success", (int)(actionMap.get("success")) + success);
			actionMap.put("fail", (int)(actionMap.get("fail")) + fail);
			//增加方法的结果
			((HashMap)actionMap.get("methodMap")).put(methodName, logo);
		}else{
			actionMap = new HashMap();
			actionMap.put("total", 1);
			actionMap.put("success", success);
			actionMap.put("fail", fail);
			HashMap methodMap = new HashMap();
			methodMap.put(methodName, logo);
			actionMap.put("methodMap", methodMap);
			//放入resultMap结果中
			resultMap.get("detailMap").put(actionId,actionMap);
		}
	}
	
	public static void printClassStart(){
		System.out.println("=============================* * * test class start * * *=============================");
	}
	public static void printClassEnd(String actionId){
		printEndClassLog(actionId);
		System.out.println("=============================* * * test class end * * *=============================");
	}
	public static void printMethodStart(String methodName){
		System.out.println("--------------------------------test method start ["+methodName+"]--------------------------------");
	}
	public static void printMethodEnd(String methodName){
		System.out.println("--------------------------------test method end ["+methodName+"]--------------------------------");
	}
	/**
	 * Every module applies the same level filter. Only MODULE_NORMAL adds the ==== prefix and only
	 * MODULE_CRESULT wraps the text in 【】; unknown module values print plainly through default.
	 */
	public static void Log(int module, int level, String log){
		switch(module){
			case MODULE_START:
				if(level >= logLevel)
					System.out.println(log);
				break;
			case MODULE_END:
				if(level >= logLevel)
					System.out.println(log);
				break;
			case MODULE_EXCEP:
				if(level >= logLevel)
					System.out.println(log);
				break;
			case MODULE_NORMAL:
				if(level >= logLevel)
					System.out.println(prefix+log);
				break;
			case MODULE_CRESULT:
				if(level >= logLevel)
					System.out.println("【"+log+"】");
				break;
			case MODULE_MRESULT:
			default:
				if(level >= logLevel)
					System.out.println(log);
				break;
		}
	}
	
	/**
	 * Throws NullPointerException if putResult never ran for actionId. Methods print in HashMap
	 * iteration order, not in call order.
	 */
	public static void  printEndClassLog(String actionId){
		HashMap detailMap = (HashMap)resultMap.get("detailMap");
		HashMap actionMap = (HashMap)detailMap.get(actionId);
		HashMap methodMap = (HashMap)actionMap.get("methodMap");
		for(Object key:methodMap.keySet()){
			System.out.println(key + " : "+ methodMap.get(key));
		}
		System.out.println("total:"+actionMap.get("total") + "; " + "success:" + actionMap.get("success")
		+ "; " + "fail:" + actionMap.get("fail"));
	}
}
