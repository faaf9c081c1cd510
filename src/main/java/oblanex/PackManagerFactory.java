/*
 * Factory that builds a new PackManagerImpl from seven sources on each create call. The first,
 * third, fifth, sixth and seventh sources are called in that order and cast to the constructor's
 * types. The second and fourth are not called but passed to ProviderUtil.wrap and handed over as
 * PackProviders. A source returning the wrong type fails with ClassCastException.
 */
package oblanex;

import internal.ConsentServiceSource;
import internal.ProviderUtil;
import internal.PackProvider;
import download.PackDownloader;

public final class PackManagerFactory implements ConsentServiceSource {
    public final ConsentServiceSource first;
    public final ConsentServiceSource second;
    public final ConsentServiceSource third;
    public final ConsentServiceSource fourth;
    public final ConsentServiceSource fifth;
    public final ConsentServiceSource sixth;
    public final ConsentServiceSource seventh;

    public PackManagerFactory(ConsentServiceSource first, ConsentServiceSource second, ConsentServiceSource third, ConsentServiceSource fourth, ConsentServiceSource fifth, ConsentServiceSource sixth, ConsentServiceSource seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    @Override
    public final Object create() {
        Object arg = this.first.create();
        PackProvider arg1 = ProviderUtil.wrap(this.second);
        Object arg2 = this.third.create();
        PackProvider arg3 = ProviderUtil.wrap(this.fourth);
        Object arg4 = this.fifth.create();
        // The sixth result is cast as it is read, so a wrong type fails here before the seventh
        // source is asked.
        PackDownloader arg5 = (PackDownloader) this.sixth.create();
        Object arg6 = this.seventh.create();
        PackManagerImpl packManagerImpl;
        return packManagerImpl = new PackManagerImpl((PackContext) arg, arg1, (PackManager) arg2, arg3, (ExtractorLooperImpl) arg4, arg5, (CallbackProvider) arg6);
    }
}
