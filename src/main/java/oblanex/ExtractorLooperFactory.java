/*
 * Factory that assembles a new PackExtractorLooper from nine sources each time create is called,
 * caching nothing. Every source except the second is asked for its object immediately, in field
 * order. The second is not called but passed to ProviderUtil.wrap and handed over as a
 * PackProvider. Results are cast to the looper's parameter types, so a source yielding the wrong
 * type fails with ClassCastException during create.
 */
package oblanex;

import internal.ConsentServiceSource;
import internal.ProviderUtil;
import internal.PackProvider;

public final class ExtractorLooperFactory implements ConsentServiceSource {
    public final ConsentServiceSource first;
    public final ConsentServiceSource second;
    public final ConsentServiceSource third;
    public final ConsentServiceSource fourth;
    public final ConsentServiceSource fifth;
    public final ConsentServiceSource sixth;
    public final ConsentServiceSource seventh;
    public final ConsentServiceSource eighth;
    public final ConsentServiceSource ninth;

    public ExtractorLooperFactory(ConsentServiceSource first, ConsentServiceSource second, ConsentServiceSource third, ConsentServiceSource fourth, ConsentServiceSource fifth, ConsentServiceSource sixth, ConsentServiceSource seventh, ConsentServiceSource eighth, ConsentServiceSource ninth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
    }

    @Override
    public final Object create() {
        Object arg = this.first.create();
        PackProvider arg1 = ProviderUtil.wrap(this.second);
        Object arg2 = this.third.create();
        Object arg3 = this.fourth.create();
        Object arg4 = this.fifth.create();
        Object arg5 = this.sixth.create();
        Object arg6 = this.seventh.create();
        Object arg7 = this.eighth.create();
        Object arg8 = this.ninth.create();
        PackExtractorLooper extractorLooper;
        // The first source's result becomes the PackManager argument, and the remaining casts
        // follow the constructor's parameter order, which matches the field order of the sources.
        return extractorLooper = new PackExtractorLooper((PackManager) arg, arg1, (PackStore) arg2, (ExtractionStore) arg3, (FileSystem) arg4, (PackManagerImpl) arg5, (LockProvider) arg6, (ServiceProvider) arg7, (ExecutorProvider) arg8);
    }
}
