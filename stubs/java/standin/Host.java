// Stand-in for the host platform: opens a bank login the way the host does before it calls the plug-in.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;

public class Host {

    /** stubs/data/login.properties: the login, its bank parameters and the test keys. */
    public static Properties loginSettings() throws IOException {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/data/login.properties"))) {
            settings.load(in);
        }
        return settings;
    }

    /**
     * Opens the login of stubs/data/login.properties: its request context with the bank parameters (param.*), the
     * key files uploaded for it (user.*) and for the platform (platform.*), and no account properties yet.
     */
    public static Properties openLogin() throws IOException {
        Properties settings = loginSettings();
        String versionID = settings.getProperty("bankVersionID");
        Map<String, String> parameters = new HashMap<>();
        RequestContextUtils.setRequestContext(new RequestContext(settings.getProperty("bankLoginID"), versionID,
                settings.getProperty("customID"), parameters));
        SpringContextUtil.setBean(UserCertRepository.class, new UserCertRepository());
        SpringContextUtil.setBean(CertRepository.class, new CertRepository());
        SpringContextUtil.setBean(AESCipherSecurity.class, new AESCipherSecurity());
        SpringContextUtil.setBean(ObjectPropertyService.class, new ObjectPropertyService());
        for (String name : settings.stringPropertyNames()) {
            String id = name.substring(name.indexOf('.') + 1);
            if (name.startsWith("param.")) {
                parameters.put(id, settings.getProperty(name));
            } else if (name.startsWith("user.")) {
                upload(id, settings.getProperty(name));
            } else if (name.startsWith("platform.")) {
                SpringContextUtil.getBean(CertRepository.class).save(versionID, id, file(id, settings.getProperty(name)));
            }
        }
        return settings;
    }

    /** Uploads a key file for the open login, as a user does on the host's pages; null takes it away. */
    public static void upload(String bankConfigID, String text) {
        RequestContext context = RequestContextUtils.getRequestContext();
        SpringContextUtil.getBean(UserCertRepository.class).save(bankConfigID, context.getBankLoginID(),
                context.getCustomID(), text == null ? null : file(bankConfigID, text));
    }

    private static CertInfo file(String certID, String text) {
        return new CertInfo(RequestContextUtils.getCustomId(), certID,
                Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }
}
