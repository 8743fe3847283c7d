/*
 * Holds an outcome, resolved or rejected with a value, and replays it to callbacks. resolve and
 * reject notify each registered callback, done or fail and then always, unless that state is
 * already set and isAgain is false. The latest value and state are stored afterwards, so a later
 * reject overrides an earlier resolve.
 */
package com.jalsania.projectA.qq.utils.deferred;

import java.util.ArrayList;
import java.util.List;

public class Deferred {

	boolean isResolve = false;
	boolean isReject = false;
	Object param;
	
	List<IDeferred> list = new ArrayList<IDeferred>();
	
	public boolean isFinish(){
		return isResolve || isReject;
	}

	public void resolve(Object object){
		resolve(object, false);
	}
	
	public void resolve(Object object, boolean isAgain){
		if(!isResolve || isAgain){
			for(IDeferred i : list){
				i.deferredDone(object);
				i.deferredAlways(object);
			} 
		}
		
		param = object;
		isResolve = true;
		isReject = false;
	}
	
	public void reject(Object object){
		reject(object, false);
	}
	
	public void reject(Object object, boolean isAgain){
		if(!isReject || isAgain){
			for(IDeferred i : list){
				i.deferredFail(object);
				i.deferredAlways(object);
			} 
		}
		
		param = object;
		isReject = true;
		isResolve = false;
	}
	 
	public void addCallback(IDeferred object){
		if(!list.contains(object)){
			list.add(object);
			if(isResolve) object.deferredDone(param);
			if(isReject) object.deferredFail(param);
			// deferredAlways also runs when a callback is registered before any outcome, with
			// param still null. A callback equal to one already in the list is ignored.
			object.deferredAlways(param);
		}
	}
	
	public void removeCallback(IDeferred object){
		list.remove(object);
	}
	
}
