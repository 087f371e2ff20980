/*
 * Builds a randomly jittered trail between a start point and an end point. Control points are
 * spaced along the straight segment between the two, each is pushed off it by a fixed offset, and
 * a CatmullRomSpline through them is sampled. Callers set the start point, end point and number of
 * control points, then call getPointsOnCatmullSplinePath, which builds a fresh spline and returns
 * its samples flattened to 2D. getControlPointsOfPath reads the spline left by the last such call.
 */
package com.draviria.animaltown.feature.trailsweeper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.draviria.animaltown.CatmullRomSpline;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TrailCurveGenerator {

	//------------------------------------variables--------------------------------------------//

	//information to decide on control points for catmullspline

	private int numberOfControlPoints;
	
	// Ends of spline
	private CatmullRomSpline path;
	/**
	 * Extra end control points. The setters make them the same object as startPoint and endPoint,
	 * so each end point appears twice in a row in the control sequence.
	 */
	private Vector3 catmullInitialPoint = new Vector3(0, 0, 0);
	private Vector3 catmullFinalPoint = new Vector3(5, 5, 0);
	
	private Vector3 startPoint = new Vector3(0, 0, 0);
	private Vector3 endPoint = new Vector3(5, 5, 0);
	private float maxDistfromLine;
	private float minDistanceBetweenNodes;
	private float xDeviation;
	private float yDeviation;
	
	//--------------------------------------------constructor-----------------------------------//

	public TrailCurveGenerator() {
		super();
		// Default distances are fixed numbers passed through AssetConfig.scale.
		maxDistfromLine = AssetConfig.scale(1);
		minDistanceBetweenNodes = AssetConfig.scale(4);
		xDeviation = AssetConfig.scale(10);
		yDeviation = AssetConfig.scale(20);

	}
	
	//-----------------------------------------methods---------------------------------------------//

	//set control points for catmull rom spline such that they closely
	//follow the line connecting start and end points
	private Vector setControlPoints(){
		List<Vector3> controlPoints = new ArrayList<Vector3>();
		controlPoints.add(catmullInitialPoint);
		controlPoints.add(startPoint);
		// The control sequence is initial point, start point, the jittered middle points, end
		// point, final point, all added to the spline in that order.
		path.add(catmullInitialPoint);
		path.add(startPoint);
		
		float slope = (endPoint.y-startPoint.y)/(endPoint.x-startPoint.x);
		Vector2 normalVec = (new Vector2(1,slope)).nor();
				
		float signMultiplier = 1.0f;
		// When start and end are closer than minDistanceBetweenNodes, signMultiplier stays 1, so
		// every point is offset the same way. Otherwise each point picks a random sign.
		boolean denominatorIsLessThanThreshhold =  startPoint.dst(endPoint) < minDistanceBetweenNodes ? true : false;
		
		for(int i=0;i<numberOfControlPoints;i++){
			// The points are spaced evenly, strictly between the ends. For example, with 3 points,
			// start (0,0) and end (8,4), lerpVal is 0.25, 0.5 and 0.75, which gives (2,1), (4,2)
			// and (6,3).
			float lerpVal = 1.0f/(numberOfControlPoints+1)*(float)(i+1);
			float x = startPoint.x*(1-lerpVal) + lerpVal*endPoint.x;
			float y = startPoint.y*(1-lerpVal) + lerpVal*endPoint.y;
			if(!denominatorIsLessThanThreshhold)
				signMultiplier = getSignMultiplier();
			Vector2 point = new Vector2(x, y);
			// The offset is the diagonal (xDeviation, yDeviation) times one shared sign, not a
			// perpendicular. If scale leaves 10 and 20 unchanged, (2,1) becomes (12,21) or
			// (-8,-19).
			point = point.add(new Vector2(xDeviation*signMultiplier, yDeviation*signMultiplier));		
			controlPoints.add(new Vector3(point.x, point.y,0f));
			path.add(new Vector3(point.x, point.y,0f));
		}
		controlPoints.add(endPoint);
		controlPoints.add(catmullFinalPoint);
		path.add(endPoint);
		path.add(catmullFinalPoint);
		return null;
	}

	public List<Vector2> getPointsOnCatmullSplinePath(int interpolationCount){
		// A new spline on each call, so earlier points do not build up. The random signs make each
		// call's trail different.
		path = new CatmullRomSpline();
		setControlPoints();
		return convertVector3ToVector2(path.getPath(interpolationCount));
	}
	
	//setters
	public void setStartPoint(Vector3 startPoint){
		// Chained assignment: both fields hold the caller's Vector3 object itself, so changing
		// that object later moves the path's ends.
		catmullInitialPoint = this.startPoint = startPoint;
	}
	
	public void setEndPoint(Vector3 endPoint){
		catmullFinalPoint = this.endPoint = endPoint;
	}
	
	public void setMinDistanceBetweenNodes(float minDistanceBetweenNodes){
		this.minDistanceBetweenNodes = minDistanceBetweenNodes;
	}
	
	public void setMaxDistanceofControlPointsFromLine(float maxDistance){
		this.maxDistfromLine = maxDistance;
	}
	
	public void setNumberOfControlPoints(int numOfControlPoints){
		this.numberOfControlPoints = numOfControlPoints;
	}
	
	//Helper Functions
	
	private float getSignMultiplier(){
		// Math.random returns a value in [0,1); above 0.5 gives +1, otherwise -1, roughly half the
		// time each.
		if((float)Math.random()>0.5f)
			return 1.0f;
		else
			return -1.0f;
	}
	
	private List<Vector2> convertVector3ToVector2(List<Vector3> listOfPointsOnPath){
		List<Vector2> listOfPointsOnCurve = new ArrayList<Vector2>();
		for(int i=0;i<listOfPointsOnPath.size();i++){
			Vector2 point = new Vector2(listOfPointsOnPath.get(i).x, listOfPointsOnPath.get(i).y);
			listOfPointsOnCurve.add(point);
		}
		return listOfPointsOnCurve;
	}


	public List<Vector2> getControlPointsOfPath(){
		// path is only set by getPointsOnCatmullSplinePath; if this is called before that, path is
		// null and this line throws NullPointerException.
		List<Vector3> controlPoints = path.getControlPoints();

		List<Vector2> controlPointsList = new ArrayList<Vector2>();
		for(int i=0;i<controlPoints.size();i++){
			Vector2 point = new Vector2(controlPoints.get(i).x, controlPoints.get(i).y);
			controlPointsList.add(point);
		}
		return controlPointsList;
	}
}
