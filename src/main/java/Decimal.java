//------------------------------------------------------------------------------------------------
// - mantissa * 10^exp = value
// - cuidado con generar overflow: mantissa hast 9.223.372.036.854.775.807
//------------------------------------------------------------------------------------------------
public final class Decimal
{
	/**
	 * A sentinel with both fields at Long.MAX_VALUE, which isNaN matches exactly. Dividing by zero
	 * and an add that still overflows return copies of it.
	 */
	private static final Decimal NAN = new Decimal( Long.MAX_VALUE, Long.MAX_VALUE );
	public static final Decimal PI, ZERO, ONE;
   	public static final Decimal HALF_PI,  // pi/2
   								SIXTH_PI; // pi/6

	static {
		new Decimal( 1732050807568877294L, -18 ); // sqrt(3)
		PI    = new Decimal( 3141592653589793238L, -18 );
		ZERO  = new Decimal();
		ONE   = new Decimal( 1L );
		new Decimal( 271828182845904512L, -17 ); // e
		new Decimal( 2302585092994045684L, -18 ); // ln(10)
		HALF_PI = PI.divide( 2 );
		HALF_PI.divide( 2 ); // pi/4
		SIXTH_PI = HALF_PI.divide( 3 );
		SIXTH_PI.divide( 2 ); // pi/12
		PI.multiplyBy( 2 ); // 2pi
		PI.multiplyBy( 4 ); // 4pi; multiply() rescales PI itself here
		new Decimal( -6931471805599453094L, -19 ); // -ln(2)
	}

   	/**
   	 * The value is mantissa * 10^exponent. Every constructor stores a zero mantissa with exponent
   	 * 0.
   	 */
   	public long mantissa, exponent;
	/**
	 * This is Long.MAX_VALUE / 100 rounded down. A mantissa below it in magnitude can be
	 * multiplied by 10 without overflow, so add and approxEquals scale that side up when aligning
	 * exponents and otherwise divide the other side, losing its last digit.
	 */
	private long threshold = 92233720368547758L;

	public Decimal(){
		this.exponent = 0;
		this.mantissa = 0;
	}

	public Decimal(long mantissa){
		this.mantissa = mantissa;
		this.exponent = 0;
	}

	private Decimal(long mantissa, long exponent){
		this.mantissa = mantissa;

		this.exponent = this.mantissa == 0 ? 0 : exponent;
	}
	
	public Decimal( Decimal d ){
		this.mantissa = d.mantissa;

		this.exponent = this.mantissa == 0 ? 0 : d.exponent;
	}

	//----------------------------------------------------------------------------------------------
	// pierde precision, solo devuelve parte entera
	//----------------------------------------------------------------------------------------------
	public final long toLong(){
		// The decimal point is shifted until the exponent is 0. Negative exponents divide and
		// truncate toward zero, so 12345e-2 gives 123 and -199e-2 gives -1.
		long e = this.exponent, m = this.mantissa;

		while( e != 0 )
			if( e < 0 ){
				m /= 10;
				e++;
			}
			else{
				m *= 10;
				e--;
			}

		return m;
	}

	//----------------------------------------------------------------------------------------------
	private boolean isNaN(){
		return this.mantissa == Decimal.NAN.mantissa && this.exponent == Decimal.NAN.exponent;
	}

	//----------------------------------------------------------------------------------------------
	public final String toString(){
		StringBuffer buffer;
		Long valueL;
		String valueStr;
		int len;
		boolean negative = false;

		if( this.isNaN() )
			return "NaN";

		// The object is normalized in place before formatting, so 1500e-3 prints as 1.5.
		this.normalize();

		valueL = new Long( this.mantissa );
		valueStr = valueL.toString();
		len = valueStr.length();
		if( this.mantissa < 0 ){
			negative = true;
			valueStr = valueStr.substring( 1, len );
			len--;
		}
		buffer = new StringBuffer();
		if( this.exponent < 0 ){
			int exp = ( int ) Math.abs( this.exponent );

			// 5e-3 has one digit and exponent -3, so two zeros are inserted and then "0.", giving
			// 0.005. 12345e-2 takes the else branch and prints 123.45.
			if( exp >= len ){
				buffer.append( valueStr );
				for( int i = 0; i < exp - len; i++ )
					buffer.insert( 0, "0" );
				buffer.insert( 0, "0." );
			}
			else{
				buffer.append( valueStr.substring( 0, len - exp ) );
				buffer.append( "." );
				buffer.append( valueStr.substring( len - exp ) );
			}
		}
		else if( len + this.exponent <= 6 ){
			buffer.append( valueStr );
			for( int i = 0; i < this.exponent; i++ )
				buffer.append( "0" );
		}
		else{
			buffer.append( valueStr.charAt( 0 ) );
			buffer.append( valueStr.length() > 1 ? "." + valueStr.substring( 1 ) : ".0" );
			buffer.append( new StringBuffer( "E" ).append( len - 1 + this.exponent ).toString() );
		}
		valueStr = buffer.toString();
		if( negative == true )
			valueStr = new StringBuffer( "-" ).append( valueStr ).toString();

		return valueStr;
	}

	//----------------------------------------------------------------------------------------------
	public final Decimal multiplyBy( long value ){
		Decimal arg = new Decimal( value, 0 );

		return this.multiply( arg );
	}

	//----------------------------------------------------------------------------------------------
	public final Decimal multiply( Decimal arg ){
		boolean negative1 = false, negative2 = false;

		// Returning early on zero operands also ensures neither mantissa is 0 when the loop below
		// divides by it.
		if( arg.approxEquals( ZERO ) || this.approxEquals( ZERO ) )
			return new Decimal( ZERO );

		if( arg.approxEquals( ONE ) )
			return new Decimal( this );

      	// Magnitudes are used by flipping the signs of both operands' own fields, which are
      	// flipped back before the product is built.
      	if( this.mantissa < 0 ){
         	negative1 = true;
         	this.mantissa = -this.mantissa;
      	}

      	if( arg.mantissa < 0 ){
         	negative2 = true;
         	arg.mantissa = -arg.mantissa;
      	}

      	// Drop digits from the larger operand until the product fits in a long
      	while( true ){
         	// The larger mantissa loses a digit and its exponent rises until Long.MAX_VALUE /
         	// smaller >= larger. Example: for 4e18 * 3, Long.MAX_VALUE / 3 is about 3.07e18, so
         	// the first becomes 4e17 with exponent 1, and the product is 12e17 * 10^1.
         	if( arg.mantissa > this.mantissa ){
            	if( Long.MAX_VALUE / this.mantissa < arg.mantissa ){
               		arg.mantissa /= 10;
               		arg.exponent++;
            	}
            	else
               		break;
         	}
         	else{
            	if( Long.MAX_VALUE / arg.mantissa < this.mantissa ){
               		this.mantissa /= 10;
               		this.exponent++;
            	}
            	else
               		break;
         	}
      	}

      	if( negative1 == true )
			this.mantissa = -this.mantissa;
      	if( negative2 == true )
			arg.mantissa = -arg.mantissa;
      	return new Decimal( this.mantissa * arg.mantissa, this.exponent + arg.exponent );
   	}

   	//----------------------------------------------------------------------------------------------
   	private Decimal divide( long value ){
		Decimal ret = new Decimal( value, 0 );

		return this.divide( ret );
   	}

   	//----------------------------------------------------------------------------------------------
   	public final Decimal divide( Decimal arg ){
		if( arg.approxEquals( ONE ) )
			return new Decimal( this );

		long e1 = this.exponent, e2 = arg.exponent;
		long a1 = this.mantissa, a2 = arg.mantissa;

		// A zero divisor returns a copy of NAN.
		if( a2 == 0 )
			return new Decimal( NAN );
		if( a1 == 0 )
			return new Decimal( ZERO );
		// Each step adds a1/a2 to r and keeps the remainder. While a remainder is left and r can
		// take another digit, the remainder is scaled up by 10, or the divisor scaled down when
		// the remainder is too large, and r gains a digit. For 1/4, r goes 0, 2, 25 as e1 reaches
		// -2, giving 0.25.
		long r = 0;
		// Long division, one decimal digit per step
		do{
			r += a1/a2;
			a1 %= a2;

			if( a1 != 0 && Math.abs( r ) <= Long.MAX_VALUE / 10){
				if( Math.abs( a1 ) > Long.MAX_VALUE / 10){
					a2/=10;
					e2++;
				}
				else{
					a1*=10;
					e1--;
				}
				r*=10;
			}
		}while( a1 != 0 && Math.abs( r ) <= Long.MAX_VALUE / 10 );
		Decimal res = new Decimal( r, e1-e2 );
		res.normalize();
		return res;
	}

	//----------------------------------------------------------------------------------------------
	public final Decimal add( Decimal val ){
		if( val.approxEquals( ZERO ) )
			return new Decimal( this );

		long e1, e2, a1, a2;

		e1 = this.exponent;
		e2 = val.exponent;
		a1 = this.mantissa;
		a2 = val.mantissa;

		// Example: for 15e0 + 25e-1, 15 is below threshold, so it becomes 150e-1 and the sum is
		// 175e-1 = 17.5.
		while( e1 != e2 ){
         	if( e1 > e2 ){
            	if( Math.abs( a1 ) < this.threshold ){
               		a1 *= 10;
               		e1--;
            	}
            	else{
               		a2 /= 10;
               		e2++;
            	}
         	}
         	else if( e1 < e2 ){
            	if( Math.abs( a2 ) < this.threshold ){
               		a2 *= 10;
               		e2--;
            	}
            	else{
               		a1 /= 10;
               		e1++;
            	}
         	}
      	}
		// If the aligned sum would overflow, both mantissas lose a digit and the shared exponent
		// rises by one. A sum that still overflows returns NAN.
		if( ( a1 > 0 && a2 > Long.MAX_VALUE - a1) || ( a1 < 0 && a2 < Long.MIN_VALUE - a1) ){
			a1/=10;
			e1++;
			a2/=10;
		}

		if( a1 > 0 && a2 > Long.MAX_VALUE - a1)
			return new Decimal( NAN );
		else if( a1 < 0 && a2 < Long.MIN_VALUE - a1)
			return new Decimal( NAN );
		return new Decimal( a1+a2, e1 );
	}

	//----------------------------------------------------------------------------------------------
	private boolean approxEquals( Decimal val ){
		long e1, e2, a1, a2;

		e1 = this.exponent;
		e2 = val.exponent;
		a1 = this.mantissa;
		a2 = val.mantissa;

		if( a1 == 0 && a2 == 0 )
		{
			return true;
		}
		if( a1 == a2 && e1 == e2 )
		{
			return true;
		}

		if( (e1-e2) < -20 || (e1-e2) > 20 )
		{
			return false;
		}

		while( e1 != e2 )
		{
			if( e1 > e2 )
			{
		    if( Math.abs( a1 ) < this.threshold )
		    {
		        a1 *= 10;
		        e1--;
		    }
		    else
		    {
		        a2 /= 10;
		        e2++;
		    }
			}
			else if( e1 < e2 )
			{
				if( Math.abs( a2 ) < this.threshold )
				{
					a2 *= 10;
					e2--;
				}
				else
				{
					a1 /= 10;
					e1++;
				}
			}
		}

		if( a1 == a2 )
		{
			return true;
		}

		return false;
	}
    
   	public final Decimal negate(){
		return new Decimal( -this.mantissa, this.exponent );
   	}
    
   	private void normalize(){
		// Zero must return early because 0 % 10 is always 0, so the loop below would never end.
		if( this.mantissa == 0 )
			return;

		// Trailing zeros are stripped without changing the value, so 1200e0 becomes 12e2.
		while( this.mantissa % 10 == 0 ){
			this.mantissa /= 10;
			this.exponent ++;
		}
   	}
}
