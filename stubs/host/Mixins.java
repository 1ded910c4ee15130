// Stand-in for the host: applies the mod's @Inject mixin handlers at the stand-in's target methods, written from the mod's calls.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The mod's mixins, applied by hand. The stand-in's target methods (ServerPlayerGameMode.useItem and
 * useItemOn, ServerGamePacketListenerImpl.handleInteract, Screen.hasAltDown) call
 * {@link #apply(Class, String, String, Object, CallbackInfo, Object...)} at their start ("HEAD") and
 * before each return ("RETURN", with a CallbackInfoReturnable holding the return value), then honour
 * ci.isCancelled().
 *
 * The mixin configs named in META-INF/neoforge.mods.toml ([[mixins]] config = "...") are read
 * (package + "mixins", "client" and "server" lists; client and server share this process). Each mixin
 * class is read with ASM for its @Mixin targets and @Inject handlers (method, at, cancellable). As an
 * instance handler uses "this" as the target object (((Target) (Object) this).field), the mixin class
 * is rewritten into a generated class whose methods are static, taking the target object as first
 * parameter; that class is defined in a small class loader and its methods are invoked. Handlers of
 * one target run in the order of the config, then of declaration; after a handler cancels, the rest
 * are skipped.
 */
public final class Mixins {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final String DEFAULT_CONFIG = "kamen_rider_zeztz.mixins.json";
	private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
	private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
	private static volatile List<Handler> handlers;

	private Mixins() {
	}

	/** One @Inject handler, made callable. */
	public record Handler(String mixinClass, String handlerName, Set<String> targetClasses, Set<String> methods, Set<String> ats, boolean cancellable, Method invoker, boolean instance, int targetArgs) {
		boolean matches(Class<?> target, String method, String at) {
			if (!methods.contains(method) || !ats.contains(at))
				return false;
			for (Class<?> c = target; c != null; c = c.getSuperclass())
				if (targetClasses.contains(c.getName()))
					return true;
			return false;
		}
	}

	public static void apply(Class<?> target, String method, String at, Object self, CallbackInfo ci, Object... args) {
		for (Handler h : handlers()) {
			if (!h.matches(target, method, at))
				continue;
			Object[] call;
			int passed = h.targetArgs() == 0 ? 0 : args.length;
			if (h.targetArgs() != 0 && h.targetArgs() != args.length) {
				LOGGER.error("Mixin handler {}.{} takes {} target arguments, {} were given", h.mixinClass(), h.handlerName(), h.targetArgs(), args.length);
				continue;
			}
			int offset = h.instance() ? 1 : 0;
			call = new Object[offset + passed + 1];
			if (h.instance())
				call[0] = self;
			System.arraycopy(args, 0, call, offset, passed);
			call[call.length - 1] = ci;
			try {
				h.invoker().invoke(null, call);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException re)
					throw re;
				if (cause instanceof Error err)
					throw err;
				throw new RuntimeException(cause);
			} catch (IllegalAccessException | IllegalArgumentException e) {
				LOGGER.error("Mixin handler {}.{} could not be called", h.mixinClass(), h.handlerName(), e);
			}
			if (ci != null && ci.isCancelled())
				break;
		}
	}

	/** Every handler found, loading the configs on first use. */
	public static List<Handler> handlers() {
		List<Handler> hs = handlers;
		if (hs == null) {
			synchronized (Mixins.class) {
				hs = handlers;
				if (hs == null) {
					hs = Collections.unmodifiableList(load());
					handlers = hs;
				}
			}
		}
		return hs;
	}

	private static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : Mixins.class.getClassLoader();
	}

	private static List<Handler> load() {
		List<Handler> list = new ArrayList<>();
		// Mixin orders mixins by their priority before config order; priority is not read here, so
		// only config and declaration order count.
		for (String config : configNames()) {
			try (InputStream in = loader().getResourceAsStream(config)) {
				if (in == null) {
					LOGGER.warn("Mixin config {} not found on the classpath", config);
					continue;
				}
				JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				String pkg = json.has("package") ? json.get("package").getAsString() : "";
				for (String key : new String[] {"mixins", "client", "server"}) {
					JsonElement arr = json.get(key);
					if (arr == null || !arr.isJsonArray())
						continue;
					for (JsonElement e : (JsonArray) arr) {
						String cls = pkg.isEmpty() ? e.getAsString() : pkg + "." + e.getAsString();
						try {
							list.addAll(readMixin(cls));
						} catch (Exception ex) {
							LOGGER.error("Mixin {} could not be applied", cls, ex);
						}
					}
				}
			} catch (IOException e) {
				LOGGER.error("Mixin config {} could not be read", config, e);
			}
		}
		return list;
	}

	/** The configs named by [[mixins]] entries of every neoforge.mods.toml, or the mod's default one. */
	private static Set<String> configNames() {
		Set<String> names = new LinkedHashSet<>();
		Pattern p = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
		try {
			Enumeration<URL> tomls = loader().getResources("META-INF/neoforge.mods.toml");
			while (tomls.hasMoreElements()) {
				try (InputStream in = tomls.nextElement().openStream()) {
					String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					for (String section : text.split("\\[\\[")) {
						if (!section.startsWith("mixins]]"))
							continue;
						Matcher m = p.matcher(section);
						if (m.find())
							names.add(m.group(1));
					}
				}
			}
		} catch (IOException e) {
			LOGGER.warn("neoforge.mods.toml could not be read", e);
		}
		if (names.isEmpty())
			names.add(DEFAULT_CONFIG);
		return names;
	}

	private static final class InjectInfo {
		final String name;
		final String desc;
		final boolean isStatic;
		final Set<String> methods = new LinkedHashSet<>();
		final Set<String> ats = new LinkedHashSet<>();
		boolean cancellable;

		InjectInfo(String name, String desc, boolean isStatic) {
			this.name = name;
			this.desc = desc;
			this.isStatic = isStatic;
		}
	}

	private static List<Handler> readMixin(String className) throws IOException, ReflectiveOperationException {
		String internal = className.replace('.', '/');
		byte[] bytes;
		try (InputStream in = loader().getResourceAsStream(internal + ".class")) {
			if (in == null)
				throw new IOException("class file of " + className + " not found");
			bytes = in.readAllBytes();
		}
		Set<String> targets = new LinkedHashSet<>();
		List<InjectInfo> injects = new ArrayList<>();
		Set<String> instanceMethods = new HashSet<>();
		new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				if (!MIXIN.equals(descriptor))
					return null;
				return new AnnotationVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitArray(String name) {
						return new AnnotationVisitor(Opcodes.ASM9) {
							@Override
							public void visit(String n, Object value) {
								if (value instanceof Type t)
									targets.add(t.getClassName());
								else if (value instanceof String s)
									targets.add(s.replace('/', '.'));
							}
						};
					}
				};
			}

			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
				boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
				if (!isStatic && !name.startsWith("<"))
					instanceMethods.add(name + descriptor);
				return new MethodVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
						if (!INJECT.equals(desc))
							return null;
						InjectInfo info = new InjectInfo(name, descriptor, isStatic);
						injects.add(info);
						return new AnnotationVisitor(Opcodes.ASM9) {
							@Override
							public void visit(String n, Object value) {
								if ("cancellable".equals(n))
									info.cancellable = Boolean.TRUE.equals(value);
								else if ("method".equals(n))
									info.methods.add(stripDescriptor((String) value));
							}

							@Override
							public AnnotationVisitor visitArray(String n) {
								return new AnnotationVisitor(Opcodes.ASM9) {
									@Override
									public void visit(String unused, Object value) {
										if ("method".equals(n))
											info.methods.add(stripDescriptor((String) value));
									}

									@Override
									public AnnotationVisitor visitAnnotation(String unused, String d) {
										return atVisitor(info);
									}
								};
							}

							@Override
							public AnnotationVisitor visitAnnotation(String n, String d) {
								return "at".equals(n) ? atVisitor(info) : null;
							}
						};
					}
				};
			}
		}, ClassReader.SKIP_CODE);
		if (targets.isEmpty() || injects.isEmpty())
			return List.of();

		Class<?> generated = define(internal, bytes, instanceMethods);
		List<Handler> result = new ArrayList<>();
		for (InjectInfo info : injects) {
			Type[] params = Type.getArgumentTypes(info.desc);
			int wanted = params.length + (info.isStatic ? 0 : 1);
			Method invoker = null;
			for (Method m : generated.getDeclaredMethods())
				if (m.getName().equals(info.name) && m.getParameterCount() == wanted && Type.getMethodDescriptor(m).equals(info.isStatic ? info.desc : "(Ljava/lang/Object;" + info.desc.substring(1)))
					invoker = m;
			if (invoker == null) {
				LOGGER.error("Mixin handler {}.{} was not found after rewriting", className, info.name);
				continue;
			}
			invoker.setAccessible(true);
			result.add(new Handler(className, info.name, targets, info.methods, info.ats, info.cancellable, invoker, !info.isStatic, params.length - 1));
		}
		return result;
	}

	private static AnnotationVisitor atVisitor(InjectInfo info) {
		return new AnnotationVisitor(Opcodes.ASM9) {
			@Override
			public void visit(String n, Object value) {
				if ("value".equals(n)) {
					String at = (String) value;
					// Mixin's TAIL injects only before the last return of the target method; here
					// TAIL is stored as RETURN, so such a handler runs before every return that is
					// reported.
					info.ats.add("TAIL".equals(at) ? "RETURN" : at);
				}
			}
		};
	}

	/**
	 * Mixin uses a descriptor in the method selector to choose one overload; it is cut off here,
	 * so the handler matches every method of that name.
	 */
	private static String stripDescriptor(String method) {
		int i = method.indexOf('(');
		return i < 0 ? method : method.substring(0, i);
	}

	private static final class GeneratedLoader extends ClassLoader {
		GeneratedLoader(ClassLoader parent) {
			super(parent);
		}

		Class<?> define(String name, byte[] bytes) {
			return defineClass(name, bytes, 0, bytes.length);
		}
	}

	/** Rewrites the mixin class into a class of static methods (target object first) and defines it. */
	private static Class<?> define(String oldName, byte[] bytes, Set<String> instanceMethods) {
		String newName = oldName + "$$HostStatic";
		ClassLoader parent = loader();
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS) {
			@Override
			protected ClassLoader getClassLoader() {
				return parent;
			}

			@Override
			protected String getCommonSuperClass(String type1, String type2) {
				try {
					return super.getCommonSuperClass(type1.equals(newName) ? "java/lang/Object" : type1, type2.equals(newName) ? "java/lang/Object" : type2);
				} catch (RuntimeException e) {
					return "java/lang/Object";
				}
			}
		};
		new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, cw) {
			@Override
			public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
				// Interfaces the mixin class declares are dropped, whereas Mixin adds them to the
				// target class.
				super.visit(Math.max(version, Opcodes.V1_8), Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, newName, null, "java/lang/Object", null);
			}

			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				return null;
			}

			@Override
			public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
				return null;
			}

			@Override
			public void visitInnerClass(String name, String outerName, String innerName, int access) {
			}

			@Override
			public void visitOuterClass(String owner, String name, String descriptor) {
			}

			@Override
			public void visitNestHost(String nestHost) {
			}

			@Override
			public void visitNestMember(String nestMember) {
			}

			@Override
			public void visitPermittedSubclass(String permittedSubclass) {
			}

			@Override
			public void visitSource(String source, String debug) {
				super.visitSource(source, null);
			}

			@Override
			public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
				// Mixin binds @Shadow fields to the target's own fields and merges other fields
				// into the target; here instance fields are left out and static ones stay in the
				// generated class.
				if ((access & Opcodes.ACC_STATIC) == 0)
					return null; // @Shadow / instance fields have no place in a static class
				return super.visitField((access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED)) | Opcodes.ACC_PUBLIC, name, descriptor, null, value);
			}

			// Mixin merges the mixin's non-handler methods into the target, adding them or, with
			// @Overwrite, replacing; here each kept method only becomes a static method of the
			// generated class, and the target class is not changed.
			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
				if (name.equals("<init>") || (access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0)
					return null;
				boolean instance = (access & Opcodes.ACC_STATIC) == 0;
				String desc = instance ? "(Ljava/lang/Object;" + descriptor.substring(1) : descriptor;
				int acc = name.equals("<clinit>") ? Opcodes.ACC_STATIC : (access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED | Opcodes.ACC_FINAL | Opcodes.ACC_SYNCHRONIZED | Opcodes.ACC_BRIDGE)) | Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC;
				MethodVisitor mv = super.visitMethod(acc, name, desc, null, exceptions);
				return new MethodVisitor(Opcodes.ASM9, mv) {
					@Override
					public void visitParameter(String n, int a) {
					}

					@Override
					public AnnotationVisitor visitAnnotationDefault() {
						return null;
					}

					@Override
					public AnnotationVisitor visitAnnotation(String d, boolean v) {
						return null;
					}

					@Override
					public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String d, boolean v) {
						return null;
					}

					@Override
					public void visitAnnotableParameterCount(int parameterCount, boolean visible) {
					}

					@Override
					public AnnotationVisitor visitParameterAnnotation(int parameter, String d, boolean v) {
						return null;
					}

					@Override
					public void visitLocalVariable(String n, String d, String s, Label start, Label end, int index) {
					}

					@Override
					public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, Label[] start, Label[] end, int[] index, String d, boolean v) {
						return null;
					}

					@Override
					public void visitMethodInsn(int opcode, String owner, String mName, String mDesc, boolean isInterface) {
						if (owner.equals(oldName)) {
							owner = newName;
							if (instanceMethods.contains(mName + mDesc)) {
								opcode = Opcodes.INVOKESTATIC;
								mDesc = "(Ljava/lang/Object;" + mDesc.substring(1);
							}
						}
						super.visitMethodInsn(opcode, owner, mName, mDesc, isInterface);
					}

					@Override
					public void visitFieldInsn(int opcode, String owner, String fName, String fDesc) {
						super.visitFieldInsn(opcode, owner.equals(oldName) ? newName : owner, fName, fDesc);
					}

					@Override
					public void visitTypeInsn(int opcode, String type) {
						super.visitTypeInsn(opcode, type.equals(oldName) ? newName : type);
					}

					@Override
					public void visitLdcInsn(Object value) {
						if (value instanceof Type t && t.getSort() == Type.OBJECT && t.getInternalName().equals(oldName))
							value = Type.getObjectType(newName);
						super.visitLdcInsn(value);
					}

					@Override
					public void visitInvokeDynamicInsn(String n, String d, Handle bsm, Object... bsmArgs) {
						Object[] mapped = bsmArgs.clone();
						for (int i = 0; i < mapped.length; i++) {
							if (mapped[i] instanceof Handle h && h.getOwner().equals(oldName)) {
								boolean inst = instanceMethods.contains(h.getName() + h.getDesc());
								mapped[i] = new Handle(inst ? Opcodes.H_INVOKESTATIC : h.getTag(), newName, h.getName(), inst ? "(Ljava/lang/Object;" + h.getDesc().substring(1) : h.getDesc(), false);
							}
						}
						super.visitInvokeDynamicInsn(n, d.replace("L" + oldName + ";", "Ljava/lang/Object;"), bsm, mapped);
					}
				};
			}
		}, ClassReader.SKIP_FRAMES);
		return new GeneratedLoader(parent).define(newName.replace('/', '.'), cw.toByteArray());
	}
}
