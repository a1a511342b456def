/*
 * Holds the settings of an animation: its kind, the screen-size condition to wait for, a
 * transition and whether a control panel is shown. Kind and wait condition are plain ints that the
 * setters store without checking them against the constants.
 */
package org.ralbevik.data.layout;

public class AnimationInfo
{
    // Animation kinds
    public final static int KIND_FADE = 0;
    public final static int KIND_SUPERIMPOSED_FADE = 1;
    public final static int KIND_HORIZONTAL_SCROLL = 2;
    public final static int KIND_VERTICAL_SCROLL = 3;


    // Screen size conditions: none, image area or full screen
    public final static int WAIT_SCREEN_SIZE_NONE = 0;
    public final static int WAIT_SCREEN_SIZE_IMAGE_AREA = 1;
    public final static int WAIT_SCREEN_SIZE_FULL_SCREEN = 2;
    
     
    private int kind = KIND_FADE;
    private int waitScreenSize = WAIT_SCREEN_SIZE_IMAGE_AREA;
    private TransitionInfo transition;
    private boolean controlPanel = false;
    
    
    /**
     * The defaults give a fade that waits on the image area, with no control panel and a
     * transition built from the value 2.
     */
    public AnimationInfo()
    {
        transition = new TransitionInfo(2);
    }
    
    public int getKind()
    {
        return kind;
    }
    
    public void setKind(int kind)
    {
        this.kind = kind;
    }

    public int getWaitScreenSize()
    {
        return waitScreenSize;
    }
    
    public void setWaitScreenSize(int waitScreenSize)
    {
        this.waitScreenSize = waitScreenSize;
    }
        
    /**
     * Only the transition differs from the no-argument defaults; kind, wait condition and control
     * panel keep their field initializers.
     */
    public AnimationInfo(int transitionValue)
    {
        transition = new TransitionInfo(transitionValue);
    }
    
    public TransitionInfo getTransition()
    {
        return transition;
    }
    
    public void setTransition(TransitionInfo transition)
    {
        this.transition = transition;
    }
    
    public boolean isControlPanel()
    {
        return controlPanel;
    }
    
    public void setControlPanel(boolean controlPanel)
    {
        this.controlPanel = controlPanel;
    }
}
