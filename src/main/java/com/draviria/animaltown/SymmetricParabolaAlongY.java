package com.draviria.animaltown;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Fits y = a·x² + b·x + c through three points; params hold {a, b, c}.
 */
public class SymmetricParabolaAlongY {

	private float[] params = new float[3];
	
	public SymmetricParabolaAlongY(Vector2 startPoint, Vector2 Vertex) {
		Vector2 endPoint = new Vector2(0,0);
		// The end point mirrors the start across the vertex x. For example, start (2,5) with
		// vertex (4,1) gives end (6,5).
		endPoint.x = (Vertex.x*2 - startPoint.x);
		endPoint.y = startPoint.y;
		
		findTheParameters(startPoint, Vertex, endPoint);
	}
	
	public SymmetricParabolaAlongY(Vector2 startPoint, Vector2 Vertex, Vector2 endPoint) {
		findTheParameters(startPoint, Vertex, endPoint);
	}
	
	private void findTheParameters(Vector2 p1, Vector2 p2, Vector2 p3) {
		// Fitted in x - h, h the middle point's x: squared screen x (some 5e5 at x 720) left the
		// float determinant of points a few pixels apart at 0 (722, 720, 718 came out singular).
		float h = p2.x;
		p1 = new Vector2(p1.x - h, p1.y);
		p2 = new Vector2(0, p2.y);
		p3 = new Vector2(p3.x - h, p3.y);
		//from following equation...
		
		//y = ax^2+bx+c ..here y is x and x is y as we have to find x with respect to y
		Matrix3 mA = new Matrix3();
		mA.val[0] = p1.x*p1.x;
		mA.val[1] = p1.x;
		mA.val[2] = 1;
		
		mA.val[3] = p2.x*p2.x;
		mA.val[4] = p2.x;
		mA.val[5] = 1;
		
		mA.val[6] = p3.x*p3.x;
		mA.val[7] = p3.x;
		mA.val[8] = 1;
		
		Matrix3 mB = new Matrix3();
		mB.val[0] = p1.y;
		mB.val[1] = 0;
		mB.val[2] = 0;
		
		mB.val[3] = p2.y;
		mB.val[4] = 0;
		mB.val[5] = 0;
		
		mB.val[6] = p3.y;
		mB.val[7] = 0;
		mB.val[8] = 0;
		
		// A repeated x among the points makes the matrix singular; that exception is printed and
		// the params stay 0, a straight path.
		try {
			//inverse the matrix A
			mA.inv();
		} catch (GdxRuntimeException e) {
			e.printStackTrace();
			return;
		}
		
		// Values are laid out in libGDX's column-major order, so mA holds the transpose of the
		// system matrix and mB has the y values in its first row. Row 0 of mB·inv(mA) is (a, b,
		// c), read from val 0, 3 and 6.
		Matrix3 mX = mB.mul(mA);
		
		// a·(x-h)² + b·(x-h) + c back in x: a, b - 2ah, c - bh + ah².
		params[0] = mX.val[0];
		params[1] = mX.val[3] - 2*params[0]*h;
		params[2] = mX.val[6] - mX.val[3]*h + params[0]*h*h;
	}
	
	public float[] getParams() {
		return params;
	}
	
	/**
	 * Solves a·x² + b·x + c = y for its smaller root and falls back to the linear form when a is
	 * 0. A y beyond the vertex gives NaN.
	 */
	public float getMinXForY(float y) {
		if (params[0] != 0) {
			double xSquareRoot = Math.sqrt(params[1]*params[1] - 4*params[0]*(params[2] - y));
			float xValue1 = (float)(-params[1] - xSquareRoot)/(2*params[0]); 
			float xValue2 = (float)(-params[1] + xSquareRoot)/(2*params[0]);
			return xValue1 <= xValue2 ? xValue1 : xValue2;
		}else {
			return (y - params[2])/params[1];
		}
	}
	
	/**
	 * Same as getMinXForY, but returns the larger root.
	 */
	public float getMaxXForY(float y) {
		if (params[0] != 0) {
			double xSquareRoot = Math.sqrt(params[1]*params[1] - 4*params[0]*(params[2] - y));
			float xValue1 = (float)(-params[1] - xSquareRoot)/(2*params[0]); 
			float xValue2 = (float)(-params[1] + xSquareRoot)/(2*params[0]);
			return xValue1 > xValue2 ? xValue1 : xValue2;
		}else {
			return (y - params[2])/params[1];
		}
	}
}
