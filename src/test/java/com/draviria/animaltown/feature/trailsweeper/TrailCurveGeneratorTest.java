package com.draviria.animaltown.feature.trailsweeper;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.draviria.core.assets.AssetConfig;

import org.junit.Test;

import java.util.List;

public class TrailCurveGeneratorTest {

	private static TrailCurveGenerator trail(float x1, float y1, float x2, float y2) {
		TrailCurveGenerator curve = new TrailCurveGenerator();
		curve.setStartPoint(new Vector3(x1, y1, 0));
		curve.setEndPoint(new Vector3(x2, y2, 0));
		curve.setMinDistanceBetweenNodes(AssetConfig.scale(5));
		curve.setNumberOfControlPoints(3);
		return curve;
	}

	private static void assertPoint(float x, float y, Vector2 point) {
		assertEquals("x of " + point, x, point.x, 0.001f);
		assertEquals("y of " + point, y, point.y, 0.001f);
	}

	/**
	 * A trail between two map nodes (as TSMapPopUp draws it: 3 control points, 5 points between each) runs from
	 * the first node through every control point to the second; each control point sits at its even share of the
	 * straight line, pushed off it by (10, 20) (scaled) one way or the other.
	 */
	@Test
	public void trailRunsFromNodeToNodeThroughItsControlPoints() {
		TrailCurveGenerator curve = trail(100, 100, 300, 200);
		List<Vector2> path = curve.getPointsOnCatmullSplinePath(5);
		List<Vector2> control = curve.getControlPointsOfPath();
		assertEquals(7, control.size());
		assertEquals(4 * 6 + 1, path.size());
		assertPoint(100, 100, path.get(0));
		assertPoint(300, 200, path.get(path.size() - 1));
		for (int k = 0; k < 4; k++)
			assertPoint(control.get(k + 1).x, control.get(k + 1).y, path.get(6 * k));
		for (int i = 1; i <= 3; i++) {
			Vector2 offset = new Vector2(control.get(i + 1)).sub(100 + 50 * i, 100 + 25 * i);
			assertEquals(AssetConfig.scale(10), Math.abs(offset.x), 0.001f);
			assertEquals(2 * offset.x, offset.y, 0.001f);
		}
	}

	/** Nodes closer than the minimum distance get all control points pushed the same way, so the trail doesn't zigzag. */
	@Test
	public void closeNodesBendOneWay() {
		TrailCurveGenerator curve = trail(0, 0, 3, 0);
		curve.getPointsOnCatmullSplinePath(5);
		List<Vector2> control = curve.getControlPointsOfPath();
		for (int i = 1; i <= 3; i++)
			assertPoint(0.75f * i + AssetConfig.scale(10), AssetConfig.scale(20), control.get(i + 1));
	}
}
