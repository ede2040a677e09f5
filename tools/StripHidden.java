// Build tool (run by android-prep.sh): android-all, the compile-time android.jar here, makes the
// framework's hidden methods public, and Context's hidden `int getUserId()` and `int getDeviceId()` clash with the app's
// own String getters (ApplicationLevel). This writes copies of the framework classes without
// that hidden method into target/classes, ahead of android-all on the compile class path.
// Robolectric loads the framework from its own android-all at test time, so the copies stay compile-only.
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class StripHidden {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        for (String cls : new String[] {"android/content/Context", "android/content/ContextWrapper"}) {
            byte[] bytes;
            try (InputStream in = StripHidden.class.getClassLoader().getResourceAsStream(cls + ".class")) {
                bytes = in.readAllBytes();
            }
            ClassWriter cw = new ClassWriter(0);
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, cw) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    return (name.equals("getUserId") || name.equals("getDeviceId")) && desc.equals("()I") ? null : super.visitMethod(access, name, desc, sig, ex);
                }
            }, 0);
            Path p = out.resolve(cls + ".class");
            Files.createDirectories(p.getParent());
            Files.write(p, cw.toByteArray());
        }
    }
}
