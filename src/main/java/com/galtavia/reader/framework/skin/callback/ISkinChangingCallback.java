/*
 * Defines a callback for skin loading that reports either completion or an exception;
 * DEFAULT_SKIN_CHANGING_CALLBACK is a shared instance that does nothing, for callers that need no
 * notification.
 */
package com.galtavia.reader.framework.skin.callback;

public interface ISkinChangingCallback {
    
    DefaultSkinChangingCallback DEFAULT_SKIN_CHANGING_CALLBACK = new DefaultSkinChangingCallback();

    void onError(Exception e);

    /**
     * 皮肤加载完毕
     */
    void onComplete();
    
    
    public static class DefaultSkinChangingCallback implements ISkinChangingCallback{

        @Override
        public void onComplete() {
            
        }

        @Override
        public void onError(Exception e) {
            
        }
        
    }
}
