// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer of a driving route search, holding its plans.
package com.baidu.mapapi;

public class MKDrivingRouteResult {

	private final MKPlan[] plans;

	MKDrivingRouteResult(MKPlan... plans) {
		this.plans = plans;
	}

	public MKPlan getPlan(int i) {
		return plans[i];
	}
}
