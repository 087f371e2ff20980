package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A Catmull-Rom spline through a list of control points. The first and last points only shape the
 * ends: the path runs from the second point to the second to last.
 */
public class CatmullRomSpline {

	private final List<Vector3> controlPoints = new ArrayList<Vector3>();

	public void add(Vector3 point) {
		controlPoints.add(point);
	}

	public List<Vector3> getControlPoints() {
		return controlPoints;
	}

	/**
	 * Returns the points of the path: each segment's start point followed by numPoints points
	 * between it and the next one, and the last point of the path at the end.
	 */
	public List<Vector3> getPath(int numPoints) {
		List<Vector3> points = new ArrayList<Vector3>();
		if (controlPoints.size() < 4) {
			return points;
		}
		Vector3 t1 = new Vector3();
		Vector3 t2 = new Vector3();
		float increment = 1.0f / (numPoints + 1);
		for (int i = 1; i <= controlPoints.size() - 3; i++) {
			Vector3 p0 = controlPoints.get(i);
			Vector3 p1 = controlPoints.get(i + 1);
			points.add(new Vector3(p0));
			t1.set(p1).sub(controlPoints.get(i - 1)).scl(0.5f);
			t2.set(controlPoints.get(i + 2)).sub(p0).scl(0.5f);
			float t = increment;
			for (int j = 0; j < numPoints; j++) {
				float t2p = t * t;
				float t3p = t2p * t;
				float h1 = 2 * t3p - 3 * t2p + 1;
				float h2 = -2 * t3p + 3 * t2p;
				float h3 = t3p - 2 * t2p + t;
				float h4 = t3p - t2p;
				points.add(new Vector3(p0.x * h1 + p1.x * h2 + t1.x * h3 + t2.x * h4,
						p0.y * h1 + p1.y * h2 + t1.y * h3 + t2.y * h4,
						p0.z * h1 + p1.z * h2 + t1.z * h3 + t2.z * h4));
				t += increment;
			}
		}
		points.add(new Vector3(controlPoints.get(controlPoints.size() - 2)));
		return points;
	}
}
