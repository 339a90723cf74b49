#!/usr/bin/env python3
"""Generates view-binding classes (com.app.micai.tianwen.databinding.*Binding) from src/main/res/layout/*.xml,
as Android's build does. Usage: viewbinding.py <output source dir> (from the repo root)."""
import glob, os, sys, xml.etree.ElementTree as ET

PKG, A, T = 'com.app.micai.tianwen', '{http://schemas.android.com/apk/res/android}', '{http://schemas.android.com/tools}'
SKIP = {'include', 'merge', 'fragment', 'requestFocus', 'tag'}
VIEW_PKG = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
            'TextureView': 'android.view', 'WebView': 'android.webkit'}

def type_of(e):
    tag = e.get('class') if e.tag == 'view' else e.tag
    return tag if '.' in tag else f"{VIEW_PKG.get(tag, 'android.widget')}.{tag}"

def camel(s, upper=False):
    parts = [p for p in s.split('_') if p]
    s = parts[0] + ''.join(p[0].upper() + p[1:] for p in parts[1:])
    return s[0].upper() + s[1:] if upper else s

def generate(path):
    root = ET.parse(path).getroot()
    layout = os.path.basename(path)[:-4]
    if root.tag in SKIP or root.get(T + 'viewBindingIgnore') == 'true':
        return None
    cls = camel(layout, True) + 'Binding'
    fields = {}  # name -> (type, id, is root)
    for e in root.iter():
        i = e.get(A + 'id') or ''
        if e.tag not in SKIP and i.startswith('@+id/') and camel(i[5:]) not in fields:
            fields[camel(i[5:])] = (type_of(e), i[5:], e is root)
    imports = {'LayoutInflater': 'android.view.LayoutInflater', 'View': 'android.view.View',
               'ViewGroup': 'android.view.ViewGroup', 'NonNull': 'androidx.annotation.NonNull',
               'Nullable': 'androidx.annotation.Nullable', 'ViewBinding': 'androidx.viewbinding.ViewBinding',
               'R': PKG + '.R', cls: None}
    def short(fqn):
        name = fqn.rsplit('.', 1)[1]
        if imports.setdefault(name, fqn) == fqn:
            return name
        return fqn
    rt = short(type_of(root))
    fs = [(n, short(t), i, r) for n, (t, i, r) in fields.items()]
    out = [f'// Generated from res/layout/{layout}.xml by tools/viewbinding.py: do not edit.',
           f'package {PKG}.databinding;', '']
    out += [f'import {q};' for q in sorted(q for q in imports.values() if q and not q.startswith('java.lang.'))]
    out += ['', f'public final class {cls} implements ViewBinding {{', '  @NonNull', f'  private final {rt} rootView;', '']
    for n, t, _, _ in fs:
        out += ['  @NonNull', f'  public final {t} {n};', '']
    params = ''.join(f', @NonNull {t} {n}' for n, t, _, _ in fs)
    out += [f'  private {cls}(@NonNull {rt} rootView{params}) {{', '    this.rootView = rootView;']
    out += [f'    this.{n} = {n};' for n, _, _, _ in fs]
    out += ['  }', '', '  @Override', '  @NonNull', f'  public {rt} getRoot() {{', '    return rootView;', '  }', '',
            '  @NonNull', f'  public static {cls} inflate(@NonNull LayoutInflater inflater) {{',
            '    return inflate(inflater, null, false);', '  }', '',
            '  @NonNull', f'  public static {cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,',
            '      boolean attachToParent) {', f'    View root = inflater.inflate(R.layout.{layout}, parent, false);',
            '    if (attachToParent) {', '      parent.addView(root);', '    }', '    return bind(root);', '  }', '',
            '  @NonNull', f'  public static {cls} bind(@NonNull View rootView) {{']
    args = ''.join(f', ({t}) rootView' if r else f', {n}' for n, t, _, r in fs)
    ret = f'return new {cls}(({rt}) rootView{args});'
    if all(r for _, _, _, r in fs):
        return cls, '\n'.join(out + [f'    {ret}', '  }', '}', ''])
    out += ['    int id;', '    missingId: {']
    for n, t, i, r in fs:
        if not r:
            out += [f'      id = R.id.{i};', f'      {t} {n} = ({t}) rootView.findViewById(id);',
                    f'      if ({n} == null) {{', '        break missingId;', '      }']
    out += [f'      {ret}', '    }',
            '    String missingId = rootView.getResources().getResourceName(id);',
            '    throw new NullPointerException("Missing required view with ID: ".concat(missingId));', '  }', '}', '']
    return cls, '\n'.join(out)

dest = os.path.join(sys.argv[1], *PKG.split('.'), 'databinding')
os.makedirs(dest, exist_ok=True)
made = set()
for path in sorted(glob.glob('src/main/res/layout/*.xml')):
    try:
        g = generate(path)
    except ET.ParseError as e:
        print(f'viewbinding: skipped {path}: {e}', file=sys.stderr)
        continue
    if g:
        f = f'{dest}/{g[0]}.java'
        made.add(os.path.basename(f))
        if not os.path.exists(f) or open(f).read() != g[1]:
            open(f, 'w').write(g[1])
for f in set(os.listdir(dest)) - made:
    os.remove(f'{dest}/{f}')
