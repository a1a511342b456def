package org.ralbevik.produce.sow;

/**
 * Excepcion que se lanza cuando no se puede realizar la siembra
 */
public class SowException extends java.lang.Exception {

  /**
   * Fixed serialization id; change it only if the serialized form changes incompatibly.
   */
  private static final long serialVersionUID = 5812433027444327648L;

  public SowException(String msg)
  {
    super(msg);
  }
}
