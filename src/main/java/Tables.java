/**
 * Constants shared by implementing classes; shotLengths holds eleven byte values.
 */
public interface Tables
{

 static final byte shotLengths[]={
24,9,19,40,40,3,4,29,34,56,9
};


}
