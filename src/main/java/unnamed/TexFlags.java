package unnamed;

/**
 * Eight int constants whose names repeat their values, 65536 through 65543.
 */
public interface TexFlags {
   int TEX_FLAG_65539 = 65539;
   int TEX_FLAG_65536 = 65536;
   int TEX_FLAG_65543 = 65543;
   int TEX_FLAG_65538 = 65538;
   int TEX_FLAG_65542 = 65542;
   int TEX_FLAG_65537 = 65537;
   int TEX_FLAG_65540 = 65540;
   int TEX_FLAG_65541 = 65541;
}
