/*
 * Builds an instance of the second type from one of the first by reflection, copying only target
 * fields that carry @Coll. The annotation name picks the source field. With isobj set, the name is
 * split on commas and the copy walks down from the first source field through each following name.
 * Failures are logged per field and skipped, so a partly filled object can come back; only a
 * failed newInstance gives null. The list overload runs the same copy for every element.
 */
package org.landelin.bean.dao.sqlite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.landelin.dabianche.tools.Log;

public class EntityCopy<T,D> {
	private Class<T> type_mongo;
	private Class<D> type_sqlite;
	
	public EntityCopy(Class<T> mongoType,Class<D> sqliteType){
		type_mongo = mongoType;
		type_sqlite = sqliteType;
	}
	/**
	 * 对象映射
	 */
	public D mongoToSqlite(T in){
		try {
			D res = type_sqlite.newInstance();
			// Only fields declared on the target class itself are visited, so inherited fields are
			// never filled.
			for (Field resfield : res.getClass().getDeclaredFields()) {
				try {
					resfield.setAccessible(true);
					Coll collf = resfield.getAnnotation(Coll.class);
					if(collf == null){
						//没有 @Coll 注解的字段不做映射
						continue;
					}
					String[] finObj = collf.name().split(",");
					// getDeclaredField searches only the source's own class. A missing name
					// throws, is logged by the outer catch, and leaves the target field at its
					// default.
					Field infield = in.getClass().getDeclaredField(collf.isobj() ? finObj[0] : collf.name());
					infield.setAccessible(true);
					Object inValue = infield.get(in);
					infield.setAccessible(false);
					// Example: name "car,owner,phone" splits into three parts, so field car is
					// read, then car.owner, then owner.phone.
					if(collf.isobj()){
						Object seto = inValue;
						for (int i = 1; i < finObj.length; i++) {
							String subobj = finObj[i];
							try {
								// If a step fails, including when the current value is null, it is
								// logged and the walk carries on from the last value reached.
								Field infieldsub = seto.getClass().getDeclaredField(subobj);
								infieldsub.setAccessible(true);
								seto = infieldsub.get(seto);
								infieldsub.setAccessible(false);
							} catch (Exception e) {
								Log.v(this.getClass().getName(), "cast subObj err:"+subobj+e.toString());
							}
						}
						inValue = seto;
					}
					try {
						// Fails when the value's type cannot be assigned to the target field,
						// which then keeps its default.
						resfield.set(res, inValue);	
						resfield.setAccessible(false);
					} catch (Exception e) {
						Log.v(this.getClass().getName(), "cast obj err:"+resfield.getName()+e.toString());
					}
				} catch (Exception e) {
					Log.v(this.getClass().getName(), "cast obj err:"+resfield.getName()+e.toString());
					continue;
				}
			}
			return res;
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "newInstance err");
		}
		return null;
	}
	/**
	 * 集合映射
	 */
	public List<D> mongoToSqlite(List<T> inl){
		try {
			List<D> lres = new ArrayList<D>();
			// A null list, or any element whose target cannot be created, makes the whole call
			// return null through the outer catch.
			for (T in : inl) {
				D res = type_sqlite.newInstance();
				for (Field resfield : res.getClass().getDeclaredFields()) {
					try {
						resfield.setAccessible(true);
						Coll collf = resfield.getAnnotation(Coll.class);
						if(collf == null){
							//没有 @Coll 注解的字段不做映射
							continue;
						}
						Object inValue;
						if(!collf.isobj()){
							Field infield = in.getClass().getDeclaredField(collf.name());
							infield.setAccessible(true);
							inValue = infield.get(in);
							infield.setAccessible(false);
						}else{
							Log.v("cast", collf.name());
							//名称以逗号分隔: 首项为源字段, 其余为逐级子字段
							String[] finObj = collf.name().split(",");
							Log.v("cast", finObj.length+"");
							Field infield = in.getClass().getDeclaredField(finObj[0]);
							infield.setAccessible(true);
							inValue = infield.get(in);
							for (int i = 1; i < finObj.length; i++) {
								String subobj = finObj[i];
								try {
									Field infieldsub = inValue.getClass().getDeclaredField(subobj);
									infieldsub.setAccessible(true);
									inValue = infieldsub.get(inValue);
									infieldsub.setAccessible(false);
								} catch (Exception e) {
									Log.v(this.getClass().getName(), "cast subObj err:"+subobj+e.toString());
								}
							}
							infield.setAccessible(false);
						}
						
						try {
							resfield.set(res, inValue);	
							resfield.setAccessible(false);
						} catch (Exception e) {
							e.printStackTrace();
							Log.v(this.getClass().getName(), "cast obj err:"+resfield.getName()+e.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.v(this.getClass().getName(), "cast obj err:"+resfield.getName()+e.toString());
						continue;
					}
				}
				// Each element yields one result, in input order, even if some of its fields
				// failed.
				lres.add(res);
			}
			return lres;
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "newInstance err");
		}
		return null;
	}
}
