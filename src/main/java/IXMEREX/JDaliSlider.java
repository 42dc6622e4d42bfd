package IXMEREX;
// SKELETON - to be replaced
public class JDaliSlider extends JDimmerSliderPanel {
  public enum State { OK, ERROR }
  public void setState(State s) { }
}
