package fr.qualalix.QualaLixExtension;

public final class R {
    public static final class bool {                                  
        public static final int isTablet            = 0x7F070008;        
    }
}
