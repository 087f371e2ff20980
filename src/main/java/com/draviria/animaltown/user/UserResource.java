/*
 * Pairs a resource with a quantity; getResource prefers the transient resource set by the
 * two-argument constructor and otherwise asks the stored DbResource.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

public class UserResource{
	public String id;
	private DbResource resource;
	private transient DbResource.Resource actualResource;
	public int quantity;
	
	public UserResource () {
		
	}
	
	public UserResource(DbResource.Resource resource, int quantity) {
		this.actualResource = resource;
		this.quantity = quantity;
	}
	
	public DbResource.Resource getResource() {
		if(actualResource != null) {
			return actualResource;
		}else {
			return resource.getResource();
		}
	}
	
}
