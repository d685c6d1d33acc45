/*
 * Fits an ellipse to scattered points by linear least squares, and supplies the matrix routines
 * behind that fit. fitEllipse centres the points on their mean and makes three calls to solve. The
 * first fits a general conic, the second finds that conic's centre, and the third refits the
 * quadratic terms about that centre. solve goes through solveWithPseudoInverse to pseudoInverse,
 * which depends on svdDecompose. svdDecompose uses computeGivens for plane rotations and
 * packDecomposition for its final layout. Every matrix is a flat row-major float array, and solve
 * overwrites the matrix it is given.
 */
package fill;

///***************************************************************************
 //* Class: LeastSquaresFitter                                               *
 //*                                                                         *
 //* Description: Class used to do least squares fits.                       *
 //*                                                                         *
 //***************************************************************************
public class LeastSquaresFitter {
		
   ///***************************************************************************
    //* LeastSquaresFitter:fitEllipse                                           *
    //*                                                                         *
    //* Calculate the best fit ellipse for the supplied data.                   *
    //* Returns an array with the ellipse parameters ordered as follows:        *
    //* x center, y center, minor axis length, major axis length, rotation      *
    //* angle in degrees.                                                       *
    //*                                                                         *
    //***************************************************************************
    public void fitEllipse(float[] x, float[] y, float[] ellipseParameters) 
    {
         // This is the right-hand side of every row in the first fit. Scaling it scales all five
         // conic coefficients equally, so the centre, which depends only on their ratios, does not
         // change.
         final float sensitivity = 10000f;
         
         int npoints = x.length;
         double[] a= new double[5];   // center offset, axis values and rotation angle
         float[] d1 = new float[5*npoints];     // data matrix for general conic equation
         float[] d2 = new float[2*2];           // matrix of the center equations
         float[] s1 = new float[3*npoints];     // scatter matrix
         float[] wgts = new float[npoints];
         float[] work = new float[2];
         float[] a2 = new float[npoints];
         float tolerance = (float)1.e-6;
         
         // Find mean values so that the points
         // will be centered on the origin.

         float sumXl, sumYl;
         sumXl = 0;
         sumYl = 0;
         for (int i=0; i<npoints; i++) {
                sumXl = sumXl + x[i];
                sumYl = sumYl + y[i];
         }
         // With no points the means are 0f/0f, which is NaN.
         float meanXl = sumXl / (float)npoints;
         float meanYl = sumYl / (float)npoints;
         
      
         // set up data matrix for conic equation
         for (int i=0; i<npoints; i++) {
             // Row i holds five values so that the fit solves -A x^2 - B y^2 - C xy + D x + E y =
             // sensitivity in the mean-centred coordinates.
             int di = i*5; // index into matrix
             float xit = x[i];
             float yit = y[i];
             double xi = ((double)xit) - meanXl;
             double yi = ((double)yit) - meanYl;
             wgts[i] = sensitivity;
             
             // the conic equation
             d1[  di] = (float)(-xi*xi);
             d1[1+di] = (float)(-yi*yi);
             d1[2+di] = (float)(-xi*yi);
             d1[3+di] =  (float)xi;
             d1[4+di] = (float)yi;
         }
         
         float[] ans = new float[5];
         // solve runs the SVD in place, so d1 is destroyed here and is not read again.
         solve(d1, npoints, 5, wgts, ans, tolerance);

         // solve for the center of the conic
         d2[0] = ans[0] * 2.0f;
         // The centre is where the conic's gradient vanishes: 2A x + C y = D and C x + 2B y = E.
         // This two-by-two system goes through the same least-squares solver.
         d2[1] = d2[2] = ans[2];
         d2[3] = ans[1] * 2.0f;

         work[0] = ans[3];
         work[1] = ans[4];
            
         float[] a3 = new float[2];
         solve(d2, 2, 2, work, a3, tolerance);

         // a[0] and a[1] hold the centre relative to the mean; the mean is added back only when
         // the output is written.
         a[0] = a3[0];
         a[1] = a3[1];
            
         // fit x^2, y^2 and xy of the points relative to the found center
         for (int i=0; i<npoints; i++) {
                float xit = x[i];
                float yit = y[i];
                // A right-hand side of all ones fits A'x^2 + B'y^2 + C'xy = 1 about the centre, so
                // the coefficients describe the ellipse's quadratic form directly.
                a2[i] = 1f;
                int di = i*3; // index into matrix
                double xi = xit - meanXl;
                double yi = yit - meanYl;
                   
                // set up as x^2, y^2, xy
                s1[  di] = (float)((xi - a[0])*(xi - a[0]));
                s1[1+di] = (float)((yi - a[1])*(yi - a[1]));
                s1[2+di] = (float)((xi - a[0])*(yi - a[1]));
         }
         // Only ans[0..2] are overwritten here; ans[3] and ans[4] keep the first fit's values and
         // are not read after this point.
         solve(s1, npoints, 3, a2, ans, tolerance);

         // atan2 lies in (-pi, pi], so after the factor of -0.5 the angle lies in [-pi/2, pi/2).
         a[4] = Math.atan2(ans[2], ans[1] - ans[0]) * -0.5;
         // This sine always has the sign of C', so ans[2]/sin equals sqrt(C'^2 + (B'-A')^2) and d
         // is never negative.
         double sin = Math.sin(a[4] * -2.0);
         double d;
         // When the cross term is negligible the sine is near zero, so the eigenvalue difference
         // is taken directly from |B'-A'| instead of dividing.
         if (Math.abs(sin) > 1.0e-6) {
             d = ans[2] / sin;
         } else {
             d = Math.abs(ans[1] - ans[0]);
         }
                       
         // The quadratic form's eigenvalues are (A'+B' -/+ d)/2, and each semi-axis is
         // sqrt(1/eigenvalue) = sqrt(2/(A'+B' -/+ d)). For example, A'=1/9, B'=1, C'=0 gives
         // d=8/9, so the semi-axes are sqrt(2/(2/9))=3 and sqrt(2/2)=1. A sum at or below 1e-6 is
         // left as it is rather than inverted.
         a[2] = Math.abs(ans[0] + ans[1] - d);
         if (a[2] > 1.0e-6) a[2] = Math.sqrt(2.0/a[2]);
            
         a[3] = Math.abs(ans[0] + ans[1] + d);
         if (a[3] > 1.0e-6) a[3] = Math.sqrt(2.0/a[3]);
            
         ellipseParameters[0] = (float)a[0] + meanXl; 
         ellipseParameters[1] = (float)a[1] + meanYl; 
            
         // Semi-axes are doubled into full lengths. In the example above this gives 6 and 2, which
         // the next block swaps to 2 and 6.
         ellipseParameters[2] = (float)(2f*a[2]);
         ellipseParameters[3] = (float)(2f*a[3]);
            
         // Want minor axis to be first and major to be second
         if (ellipseParameters[2]>ellipseParameters[3]) {
         	ellipseParameters[2] = ellipseParameters[3]; 
         	ellipseParameters[3] = (float)(2f*a[2]);
         }
                        
         // The angle is converted to degrees and shifted by 90, which gives roughly [0, 180). Both
         // the example and a circle (A'=B', C'=0) give atan2 of 0, so 90.
         ellipseParameters[4] = (float)(a[4]*180.0/3.1415926+90.0);
         if (ellipseParameters[4] <-180) ellipseParameters[4] = ellipseParameters[4]+360f;
         if (ellipseParameters[4]  >360) ellipseParameters[4] = ellipseParameters[4]-360f;
    }
	
	/**
	 * Builds the nl-by-nr pseudo-inverse V * S^-1 * U^T in array_ap. array_a is replaced by its
	 * singular values. array_u (nr-by-nr) and array_v (nl-by-nl) are filled as scratch. It returns
	 * -1 when the SVD does not converge and 1 otherwise.
	 */
	public int pseudoInverse(float[] array_a
                    ,int nr//number of rows in array_a
                    ,int nl//number of elements in 1st row of array_a
                    ,float[] array_ap
                    ,float eps
                    ,float[] array_u
                    ,float[] array_v
                    ,int nv0
	) {

	int i;
	int j;
	int ir;
	int k;
	int rc;
	
	//
	// singular value decomposition; the singular values are left
	// on the diagonal of array_a
	//
	if( svdDecompose(array_a,nr,nl,array_u,array_v,eps,nv0)<0 )
	{
		return(-1);
	}
	
	// k starts as the last diagonal index, min(nr, nl) - 1.
	if( nr>nl )
	{
		k = nl-1;
	}
	else
	{
		k = nr-1;
	}
	
	
	//
	// use only the leading non-zero singular values
	//
	for(i = 0; i<=k && array_a[i*nl+i]!=0.0; i++);
	// Singular values come back sorted in descending order, so the scan stops at the first exact
	// zero and the rest are dropped. eps plays no part in this cut. For a diagonal of 5, 2, 0, k
	// becomes 1.
	k = i-1;
	for(i=0; i<=nl-1; i++)
	{
		for(j=0; j<=nr-1; j++)
		{
			ir = i*nr+j; 
			array_ap[ir] = (float)0.0;
			for(rc=0; rc<=k; rc++)
			{
				// After packDecomposition, array_v holds V transposed, so array_v[rc*nl+i] is
				// V[i][rc]. Each entry is the sum over kept rc of V[i][rc] * U[j][rc] / s_rc.
				array_ap[ir] = array_ap[ir] + array_v[rc*nl+i]*array_u[j*nr+rc]/array_a[rc*nl+rc];
			}
		}
	}
	return(1);
}

  /**
   * Least-squares solution of A x = b. It allocates fresh pseudo-inverse, U and V buffers on each
   * call, overwrites array_a, and reads nr values of vector_b. It writes nl values of vector_x and
   * passes on the 1 or -1 status.
   */
  public int solve(
    float[] array_a
    ,int nr//number of rows in array_a
    ,int nl//number of elements in 1st row of array_a
    ,float[] vector_b
    ,float[] vector_x
    ,float eps
  ) {
		
	int ntt;

	// ntt, one more than the larger dimension, sizes svdDecompose's diagonal, super-diagonal and
	// work vectors.
	if( nr>nl ) ntt = nr+1; else ntt = nl+1;
	return solveWithPseudoInverse(array_a,nr,nl,vector_b,vector_x,new float[nl*nr]
		,eps,new float[nr*nr],new float[nl*nl],ntt);
	}
  
	/**
	 * SVD of an nr-by-nl row-major matrix. Loop counters are 1-based, hence the -1 in every index.
	 * It runs Householder bidiagonalization, then builds U and V, then applies shifted QR sweeps
	 * of Givens rotations. eps is the relative size below which an element counts as zero.
	 */
	public int svdDecompose(
		  float[] dataArray,
		  int nr,//number of rows in dataArray
		  int nl,//number of elements in 1st row of dataArray
		  float[] array_u,
		  float[] array_v,
		  float eps,
		  int nv0
		  ) {

		float[] vec = new float[2];      // input and result of computeGivens
		float[] cs = new float[2];       // cosine and sine of the rotation
		float[] array_w = new float[nv0]; // diagonal
		float[] rv1 = new float[nv0];     // super-diagonal
		float[] work = new float[nv0];

		//
		// bidiagonalization by householder transformations
		//
		int nct = nr-1;
		// nct = min(nr-1, nl) columns and nrt = max(0, min(nl-2, nr)) rows get reflections. For
		// nr=100 and nl=5 this gives nct=5, nrt=3 and lu=5.
		if( nct>=nl ) nct = nl;
		int nrt = nl-2;
		if( nrt>=nr ) nrt = nr;
		if( nrt<0 ) nrt = 0;
		int lu;
		if( nrt>nct ) lu = nrt; else lu = nct;
		if( lu>=1 )
		{
			int lp1;
			for(int l=1; l<=lu; l=lp1)
			{
				if( l<=nct )
				{
					// transformation for column l
					float s0 = 0.0f;
					for(int row=l; row<=nr; row++)
					{
						float val = dataArray[(row-1)*nl+l-1];
						s0 += val*val;
					}
					int lm1 = l-1;
					float norm = (float)Math.sqrt(s0);
					array_w[lm1] = norm;
					// The norm takes the diagonal's sign, so the scaled diagonal is non-negative
					// and adding 1 puts the reflector's leading element in [1, 2]. Negating it
					// afterwards leaves the bidiagonal's diagonal entry in array_w.
					if( norm!=0.0 )
					{
						int diag = lm1*nl+l-1;
						if( dataArray[diag]!=0.0 )
						{
							float absNorm = array_w[lm1] = Math.abs(norm);
							if( dataArray[diag]<0.0 ) array_w[lm1] = -absNorm;
						}
						for(int row=l; row<=nr; row++)
						{
							dataArray[(row-1)*nl+l-1] /= array_w[lm1];
						}
						dataArray[diag] += 1.0f;
					}
					array_w[lm1] = -array_w[lm1];
				}
				lp1 = l+1;
				if( nl>=lp1 )
				{
					for(int col=lp1; col<=nl; col++)
					{
						if( l<=nct )
						{
							int lm1 = l-1;
							if( array_w[lm1]!=0.0 )
							{
								float t = 0.0f;
								for(int row=l; row<=nr; row++)
								{
									int rowOff = (row-1)*nl;
									t += dataArray[rowOff+l-1]*dataArray[rowOff+col-1];
								}
								// This reflects column col by subtracting (v.col / v0) * v, where
								// v is column l below the diagonal and v0 is its leading element,
								// never less than 1.
								float scale = -t/dataArray[lm1*nl+l-1];
								for(int row=l; row<=nr; row++)
								{
									int rowOff = (row-1)*nl;
									dataArray[rowOff+col-1] += dataArray[rowOff+l-1]*scale;
								}
							}
						}
						// rv1 collects row l to the right of the diagonal after the column
						// reflection, as input to the row reflection.
						rv1[col-1] = dataArray[(l-1)*nl+col-1];
					}
				}
				if( l<=nct )
				{
					// keep the transformation for building array_u
					for(int row=l; row<=nr; row++)
					{
						int rm1 = row-1;
						array_u[rm1*nr+l-1] = dataArray[rm1*nl+l-1];
					}
				}
				// The row reflection follows the same scheme on rv1, with rv1[l] as the leading
				// element.
				if( l<=nrt )
				{
					// transformation for row l
					float s0 = 0.0f;
					for(int col=lp1; col<=nl; col++)
					{
						float val = rv1[col-1];
						s0 += val*val;
					}
					int lm1 = l-1;
					float norm = (float)Math.sqrt(s0);
					rv1[lm1] = norm;
					if( norm!=0.0 )
					{
						if( rv1[l]!=0.0 )
						{
							float absNorm = rv1[lm1] = Math.abs(norm);
							if( rv1[l]<0.0 ) rv1[lm1] = -absNorm;
						}
						for(int col=lp1; col<=nl; col++)
						{
							rv1[col-1] /= rv1[lm1];
						}
						rv1[l] += 1.0f;
					}
					float negNorm = rv1[lm1] = -rv1[lm1];
					if( lp1<=nr && negNorm!=0.0 )
					{
						// work[row] gets each lower row's dot product with the row reflector, and
						// the rank-one update then divides by the reflector's leading element
						// rv1[l].
						for(int row=lp1; row<=nr; row++)
						{
							work[row-1] = 0.0f;
						}
						for(int col=lp1; col<=nl; col++)
						{
							for(int row=lp1; row<=nr; row++)
							{
								int rm1 = row-1;
								work[rm1] += rv1[col-1]*dataArray[rm1*nl+col-1];
							}
						}
						for(int col=lp1; col<=nl; col++)
						{
							for(int row=lp1; row<=nr; row++)
							{
								int rm1 = row-1;
								dataArray[rm1*nl+col-1] -= work[rm1]*rv1[col-1]/rv1[l];
							}
						}
					}
					// keep the transformation for building array_v
					for(int col=lp1; col<=nl; col++)
					{
						int cm1 = col-1;
						array_v[cm1*nl+l-1] = rv1[cm1];
					}
				}
			}
		}

		//
		// set up the final bidiagonal matrix of order p
		//
		int p = nr+1;
		if( p>=nl ) p = nl;
		if( nct<nl ) array_w[nct] = dataArray[nct*nl+nct];
		if( nr<p ) array_w[p-1] = 0.0f;
		if( nrt+1<p ) rv1[nrt] = dataArray[nrt*nl+p-1];
		rv1[p-1] = 0.0f;

		//
		// generate array_u
		//
		int ncu;
		// U gets unit columns past nct, and then the stored column reflectors are applied in
		// reverse. A column whose diagonal entry is zero becomes a unit vector.
		if( nr>nl ) ncu = nl; else ncu = nr;
		int firstCol = nct+1;
		if( ncu>=firstCol )
		{
			for(; firstCol<=ncu; firstCol++)
			{
				for(int row=1; row<=nr; row++)
				{
					array_u[(row-1)*nr+firstCol-1] = 0.0f;
				}
				array_u[(firstCol-1)*nr+firstCol-1] = 1.0f;
			}
		}
		if( nct>=1 )
		{
			for(int ll=1; ll<=nct; ll++)
			{
				int l = nct-ll+1;
				int lm1 = l-1;
				int diag = lm1*nr+l-1;
				if( array_w[lm1]!=0.0 )
				{
					int col = l+1;
					if( ncu>=col )
					{
						for(; col<=ncu; col++)
						{
							float t = 0.0f;
							for(int row=l; row<=nr; row++)
							{
								int rowOff = (row-1)*nr;
								t += array_u[rowOff+l-1]*array_u[rowOff+col-1]/array_u[diag];
							}
							float scale = -t;
							for(int row=l; row<=nr; row++)
							{
								int rowOff = (row-1)*nr;
								array_u[rowOff+col-1] += array_u[rowOff+l-1]*scale;
							}
						}
					}
					for(int row=l; row<=nr; row++)
					{
						int idx = (row-1)*nr+l-1;
						array_u[idx] = -array_u[idx];
					}
					array_u[diag] += 1.0f;
					if( lm1>=1 )
					{
						for(int row=1; row<=lm1; row++)
						{
							array_u[(row-1)*nr+l-1] = 0.0f;
						}
					}
				}
				else
				{
					for(int row=1; row<=nr; row++)
					{
						array_u[(row-1)*nr+l-1] = 0.0f;
					}
					array_u[diag] = 1.0f;
				}
			}
		}

		//
		// generate array_v
		//
		for(int ll=1; ll<=nl; ll++)
		{
			// below is the leading element of row reflector l, stored one row under the diagonal.
			// Once it has been applied to the later columns, column l becomes e_l, because row
			// reflection l never touches component l.
			int l = nl-ll+1;
			int below = l*nl+l-1;   // element just below the diagonal in column l
			if( l<=nrt && rv1[l-1]!=0.0 )
			{
				int lp1 = l+1;
				for(int col=lp1; col<=nl; col++)
				{
					float t = 0.0f;
					for(int row=lp1; row<=nl; row++)
					{
						int rowOff = (row-1)*nl;
						t += array_v[rowOff+l-1]*array_v[rowOff+col-1]/array_v[below];
					}
					float scale = -t;
					for(int row=lp1; row<=nl; row++)
					{
						int rowOff = (row-1)*nl;
						array_v[rowOff+col-1] += array_v[rowOff+l-1]*scale;
					}
				}
			}
			for(int row=1; row<=nl; row++)
			{
				array_v[(row-1)*nl+l-1] = 0.0f;
			}
			array_v[below-nl] = 1.0f;
		}

		// Clearing the matrix leaves only the packed diagonal and super-diagonal on return, which
		// pseudoInverse reads.
		for(int row=1; row<=nr; row++)
		{
			for(int col=1; col<=nl; col++)
			{
				dataArray[(row-1)*nl+col-1] = 0.0f;
			}
		}

		//
		// diagonalization of the bidiagonal form by QR iterations
		//
		int m = p;
		mainLoop:
		while( true )
		{
			// Each singular value gets 60 shifted QR steps, and the budget resets when the loop
			// restarts after a value converges. Running out packs the partial result and returns
			// -1.
			int iter = 60;
			while( m!=0 )
			{
				if( iter==0 )
				{
					// no convergence
					packDecomposition(dataArray, rv1, array_w, array_v, nr, nl);
					return -1;
				}
				int mm1 = m-1;

				// look for a negligible super-diagonal element
				int l = mm1;
				while( l!=0 )
				{
					int lm1 = l-1;
					if( Math.abs(rv1[lm1])==0.0 )
					{
						break;
					}
					float test = Math.abs(array_w[lm1])+Math.abs(array_w[l]);
					if( Math.abs(rv1[lm1])>test*eps )
					{
						l = lm1;
						continue;
					}
					rv1[lm1] = 0.0f;
				}

				// l == mm1 means w[m-1] is cut off from the rest, or m is 1, so that singular
				// value has converged.
				if( l==mm1 )
				{
					// a singular value has converged: make it positive and sort it
					l++;
					int lm1 = l-1;
					float sv = array_w[lm1];
					if( sv<0.0 )
					{
						array_w[lm1] = -sv;
						for(int row=1; row<=nl; row++)
						{
							int idx = (row-1)*nl+l-1;
							array_v[idx] = -array_v[idx];
						}
					}
					// The converged value is bubbled down past smaller successors, so the values
					// end in descending order. Matching V and U columns are swapped only where
					// those columns exist.
					for(; l!=p; l++)
					{
						int cur = l-1;
						float curValue = array_w[cur];
						float nextValue = array_w[l];
						if( !(curValue<nextValue) )
						{
							break;
						}
						array_w[cur] = nextValue;
						array_w[l] = curValue;
						if( l<nl )
						{
							for(int row=1; row<=nl; row++)
							{
								int idx = (row-1)*nl+l;
								int prev = idx-1;
								float tmp = array_v[prev];
								array_v[prev] = array_v[idx];
								array_v[idx] = tmp;
							}
						}
						if( l<nr )
						{
							for(int row=1; row<=nr; row++)
							{
								int idx = (row-1)*nr+l;
								int prev = idx-1;
								float tmp = array_u[prev];
								array_u[prev] = array_u[idx];
								array_u[idx] = tmp;
							}
						}
					}
					m = mm1;
					continue mainLoop;
				}

				// look for a negligible diagonal element
				int ls = m;
				while( ls>l )
				{
					int lsm1 = ls-1;
					if( Math.abs(array_w[lsm1])==0.0 )
					{
						break;
					}
					float test;
					if( ls!=m )
					{
						test = Math.abs(rv1[lsm1])+0.0f;
					}
					else
					{
						test = 0.0f;
					}
					if( ls!=l+1 )
					{
						test += Math.abs(rv1[ls-2]);
					}
					if( Math.abs(array_w[lsm1])>test*eps )
					{
						ls = lsm1;
						continue;
					}
					array_w[lsm1] = 0.0f;
				}

				if( ls==l )
				{
					// one QR step with shift
					l++;
					// Dividing by the largest of five entries keeps the squares in range. The
					// shift comes from the trailing two-by-two block, and giving root the sign of
					// b avoids cancellation in b + root.
					float scale = Math.abs(array_w[mm1]);
					int mm2 = m-2;
					float abs1 = Math.abs(array_w[mm2]);
					if( abs1>scale ) scale = abs1;
					float abs2 = Math.abs(rv1[mm2]);
					if( abs2>scale ) scale = abs2;
					int lm1 = l-1;
					float abs3 = Math.abs(array_w[lm1]);
					if( abs3>scale ) scale = abs3;
					float abs4 = Math.abs(rv1[lm1]);
					if( abs4>scale ) scale = abs4;
					float sm = array_w[mm1]/scale;
					float smm1 = array_w[mm2]/scale;
					float emm1 = rv1[mm2]/scale;
					float sl = array_w[lm1]/scale;
					float el = rv1[lm1]/scale;
					float b = ((smm1+sm)*(smm1-sm)+emm1*emm1)/2.0f;
					float cTerm = emm1*sm;
					float c = cTerm*cTerm;
					float shift;
					if( b==0.0 && c==0.0 )
					{
						shift = 0.0f;
					}
					else
					{
						float root = (float)Math.sqrt(b*b+c);
						if( b<0.0 ) root = -root;
						shift = c/(b+root);
					}
					// The bulge is chased down the block with alternating rotations on V from the
					// right and U from the left. A rotation of c=1, s=0 is skipped as a no-op.
					vec[0] = (sl+sm)*(sl-sm)-shift;
					vec[1] = sl*el;
					for(int k=l; k<=mm1; k++)
					{
						computeGivens(vec, cs);
						if( k!=l )
						{
							rv1[k-2] = vec[0];
						}
						float cosValue = cs[0];
						int km1 = k-1;
						float product = cosValue*array_w[km1];
						float sinValue = cs[1];
						vec[0] = product+rv1[km1]*sinValue;
						rv1[km1] = cs[0]*rv1[km1]-sinValue*array_w[km1];
						vec[1] = cs[1]*array_w[k];
						array_w[k] = cs[0]*array_w[k];
						if( cs[0]!=1.0 || cs[1]!=0.0 )
						{
							for(int row=1; row<=nl; row++)
							{
								int idx = (row-1)*nl+k;
								int prev = idx-1;
								float rc = cs[0];
								float prevValue = array_v[prev];
								float rs = cs[1];
								float curValue = array_v[idx];
								array_v[idx] = -rs*prevValue+rc*curValue;
								array_v[prev] = rc*prevValue+rs*curValue;
							}
						}
						computeGivens(vec, cs);
						array_w[km1] = vec[0];
						float product2 = cs[0]*rv1[km1];
						float sinValue2 = cs[1];
						vec[0] = product2+array_w[k]*sinValue2;
						array_w[k] = -sinValue2*rv1[km1]+cs[0]*array_w[k];
						vec[1] = cs[1]*rv1[k];
						rv1[k] = cs[0]*rv1[k];
						if( k<nr && (cs[0]!=1.0 || cs[1]!=0.0) )
						{
							for(int row=1; row<=nr; row++)
							{
								int idx = (row-1)*nr+k;
								int prev = idx-1;
								float rc = cs[0];
								float prevValue = array_u[prev];
								float rs = cs[1];
								float curValue = array_u[idx];
								array_u[idx] = -rs*prevValue+rc*curValue;
								array_u[prev] = rc*prevValue+rs*curValue;
							}
						}
					}
					// The last rotation's r becomes the new super-diagonal entry just above the
					// bottom.
					rv1[mm2] = vec[0];
					iter--;
				}
				else if( ls==m )
				{
					// deflate a negligible last diagonal element
					l++;
					// Bottom-up rotations annihilate rv1[m-2] by mixing V's column m into columns
					// k.
					int mm2 = m-2;
					vec[1] = rv1[mm2];
					rv1[mm2] = 0.0f;
					for(int kk=l; kk<=mm1; kk++)
					{
						int k = m+l-kk-1;
						int km1 = k-1;
						vec[0] = array_w[km1];
						computeGivens(vec, cs);
						array_w[km1] = vec[0];
						if( k!=l )
						{
							float negSin = -cs[1];
							int km2 = k-2;
							vec[1] = negSin*rv1[km2];
							rv1[km2] = cs[0]*rv1[km2];
						}
						if( cs[0]!=1.0 || cs[1]!=0.0 )
						{
							for(int row=1; row<=nl; row++)
							{
								int rowOff = (row-1)*nl;
								int idxK = rowOff+k-1;
								int idxM = rowOff+m-1;
								float rc = cs[0];
								float valueK = array_v[idxK];
								float rs = cs[1];
								float valueM = array_v[idxM];
								array_v[idxM] = -rs*valueK+rc*valueM;
								array_v[idxK] = rc*valueK+rs*valueM;
							}
						}
					}
				}
				else
				{
					// split at a negligible diagonal element
					ls++;
					// Rotations from ls to m zero rv1[ls-2], mixing U column ls-1 into each column
					// k.
					int lsm2 = ls-2;
					vec[1] = rv1[lsm2];
					rv1[lsm2] = 0.0f;
					for(int k=ls; k<=m; k++)
					{
						int km1 = k-1;
						vec[0] = array_w[km1];
						computeGivens(vec, cs);
						array_w[km1] = vec[0];
						vec[1] = -cs[1]*rv1[km1];
						rv1[km1] = cs[0]*rv1[km1];
						if( cs[0]!=1.0 || cs[1]!=0.0 )
						{
							for(int row=1; row<=nr; row++)
							{
								int rowOff = (row-1)*nr;
								int idxK = rowOff+k-1;
								int idxL = rowOff+ls-2;
								float rc = cs[0];
								float valueK = array_u[idxK];
								float rs = cs[1];
								float valueL = array_u[idxL];
								array_u[idxL] = -rs*valueK+rc*valueL;
								array_u[idxK] = rc*valueK+rs*valueL;
							}
						}
					}
				}
			}
			// This is reached once m reaches 0, meaning every singular value converged.
			packDecomposition(dataArray, rv1, array_w, array_v, nr, nl);
			return 1;
		}
	}

	/**
	 * The pseudo-inverse goes into array_c (nl-by-nr), and array_x receives C times array_b. On
	 * failure array_x is left untouched.
	 */
	public int solveWithPseudoInverse(
			float[] matrix_a
			,int nr
			,int nl
			,float[] array_b
			,float[] array_x
			, float[] array_c	//Pinv of matrix_a goes here
			,float eps
			,float[] array_u
			, float[] array_v
			,int nv0
		) {
	
		int i;
		int j;
		
		if( pseudoInverse(//call pseudoinverse 
				matrix_a, nr, nl, array_c, eps, array_u, array_v, nv0 )<0 )
			return  -1;

    for(i=0; i<=(nl-1); i++) {
	    array_x[i] = (float)0.0;
	    for(j=0; j<=(nr-1); j++) {
		array_x[i] = 
		    array_x[i]+array_c[i*nr+j]*array_b[j];
	    }
    }
    return  1;
  }

  /**
   * Builds a Givens rotation for (a, b), writing c = a/r and s = b/r into vector_c and replacing
   * vector_a with (r, z). r takes the sign of the larger component, with ties going to b. For (3,
   * 4): r=5, c=0.6, s=0.8 and z=1/0.6. For (0, 0): c=1, s=0 and vector_a becomes (0, 1).
   */
  public void computeGivens(float[] vector_a, float[] vector_c){
    double p;
    float r,k;
    k = 1.0f;
    p = Math.abs(vector_a[0])+Math.abs(vector_a[1]);
    if (p==0.0){
        vector_c[0] = 1.0f;
        r = 0.0f;
        vector_c[1] = 0.0f;
    }
    else{
        float c = vector_a[0];
        float s = vector_a[1];
        r = (float)Math.sqrt(c*c+s*s);
        if (Math.abs(vector_a[0])>Math.abs(vector_a[1])){
          r = Math.abs(r);
          if (vector_a[0]<0.0){
            r = -r;
          }
        }
        if (Math.abs(vector_a[1])>=Math.abs(vector_a[0])){
          r = Math.abs(r);
            if (vector_a[1]<0.0){
              r = -r;
            }
        }
        vector_c[0] = vector_a[0]/r;
        vector_c[1] = vector_a[1]/r; 
    }
    // z is s when |a| > |b|, otherwise 1/c, or 1 when c is zero. The callers in this class use
    // only r.
    if (Math.abs(vector_a[0])>Math.abs(vector_a[1])){
        k = vector_c[1];
    }
    else{
      float c = vector_c[0];
      if (c!=0.0){
        k = 1.0f/c;
      }
    }
    vector_a[0] = r;
    vector_a[1] = k;
}

  // Writes the diagonal and super-diagonal into dataArray and transposes array_v in place.
  public void packDecomposition(float[] dataArray, float[] superDiagonal, float[] diagonal, float[] array_v, int nr, int nl){
    int n;
    if (nr>=nl){
        n = nl;
    }
    else{
        n = nr;
    }
    // n = min(nr, nl) diagonal entries are written, with super-diagonals at (k, k+1). The entry
    // after the last diagonal exists only when nr < nl. Transposing V gives array_v[r*nl+c] =
    // V[c][r], the layout pseudoInverse reads.
    int last = n-1;
    for (int k=1; k<=last; k++){
        int km1 = k-1;
        int idx = km1*nl+k;
        dataArray[idx-1] = diagonal[km1];
        dataArray[idx] = superDiagonal[km1];
    }
    int idx = last*nl+n;
    dataArray[idx-1] = diagonal[last];
    if (nr<nl){
        dataArray[idx] = superDiagonal[last];
    }
    for (int row=1; row<=nl-1; row++){
        for (int col=row+1; col<=nl; col++){
            int upper = (row-1)*nl+col-1;
            int lower = (col-1)*nl+row-1;
            float tmp = array_v[upper];
            array_v[upper] = array_v[lower];
            array_v[lower] = tmp;
        }
    }
  }
}
