/*
 * Wraps an ORMLite QueryBuilder so that every result passes through AssetHelper verification
 * before it is returned. A failure comes back as null rather than as an exception. Exceptions
 * other than SQLException reset the connection through AssetHelper and rerun the same query. The
 * builder methods reassign the wrapped builder and return this, so calls can be chained.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CustomQueryBuilder<T, ID> {
	/**
	 * Shared by query and queryForFirst; it counts retries of the call in progress.
	 */
	private int retryCount = 0;
	private QueryBuilder<T, ID> queryBuilder;
	
	public CustomQueryBuilder(QueryBuilder<T, ID> queryBuilder){
		this.queryBuilder = queryBuilder;
	}
	
	public List<T> query(){
		List<T> result = null;
		// An SQLException skips the retry path, so the method returns null straight away.
		try {
			result = queryBuilder.query();
			AssetHelper.verifyList(result);
		} catch (SQLException e) {
		} catch (Exception e){
			// reset the connection and retry up to two times
			AssetHelper.resetConnection();
			// The counter goes 0 to 1 to 2 across retries, giving three attempts in all; the third
			// failure falls through to null.
			if(retryCount<2){
				retryCount++;
				return query();
			}
			result = null;
		}
		// Reset so the next call starts with its full set of retries.
		retryCount = 0;
		return result;
	}
	
	public T queryForFirst(){
		T result = null;
		try {
			result = queryBuilder.queryForFirst();
			AssetHelper.verify(result);
		} catch (SQLException e) {
		} catch (Exception e){
			// reset the connection and retry up to two times
			AssetHelper.resetConnection();
			if(retryCount<2){
				retryCount++;
				return queryForFirst();
			}
			result = null;
		}
		retryCount = 0;
		return result;
	}	
	
	public Where<T, ID> where(){
		return queryBuilder.where();
	}
	
	public CustomQueryBuilder<T, ID> orderBy(String columnName, boolean ascending){
		// orderBy returns the builder, which is stored back so later chained calls keep working on
		// the same wrapped instance.
		queryBuilder = queryBuilder.orderBy(columnName, ascending);
		return this;
	}
	
	public CustomQueryBuilder<T, ID> selectColumns(String... columnNames){
		queryBuilder = queryBuilder.selectColumns(columnNames);
		return this;
	}
	
	public CustomQueryBuilder<T, ID> limit(Long maxRows){
		queryBuilder = queryBuilder.limit(maxRows);
		return this;
	}
	
	public QueryBuilder<T, ID> getQueryBuilder(){
		return queryBuilder;
	}
}
