#!/usr/bin/env python3
"""Developer tool: writes com/ahafriends/toki/DataBinderMapperImpl.java (the data-binding mapper that the
data-binding compiler would write) from every *BindingImpl class of src/main/java and its layout. Run it after
adding or renaming a binding class."""
import os,re
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
root = os.path.join(ROOT, 'src/main/java')
impls={}
for base,_,files in os.walk(root):
    for f in files:
        if f.endswith('BindingImpl.java'):
            p=os.path.join(base,f)
            s=open(p).read()
            pkg=re.search(r'^package ([\w.]+);',s,re.M).group(1)
            cls=f[:-5]
            name=cls[:-len('BindingImpl')]
            lay=re.sub(r'(?<!^)(?=[A-Z])','_',name).lower()
            # prefer the tag string if the impl names one
            m=re.search(r'layout/(\w+)_0',s)
            if m: lay=m.group(1)
            if not os.path.exists(os.path.join(ROOT, f'src/main/res/layout/{lay}.xml')):
                print('no layout for',pkg+'.'+cls,lay); continue
            views='View[] roots' in s or 'View[] root' in s
            impls[lay]=(pkg+'.'+cls,views)
lays=sorted(impls)
def const(l): return 'LAYOUT_'+l.upper().replace('_','')
H='''package com.ahafriends.toki;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.lang.IllegalArgumentException;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The data-binding mapper of the app: layout id to binding class, in the form the data-binding compiler writes. */
public class DataBinderMapperImpl extends DataBinderMapper {'''
out=[H]
for i,l in enumerate(lays,1): out.append(f'  private static final int {const(l)} = {i};')
out+=['',f'  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray({len(lays)});','','  static {']
for l in lays: out.append(f'    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.{l}, {const(l)});')
out.append('  }')
def cases(multi):
    r=[]
    for l in lays:
        if multi and not impls[l][1]: continue
        # a merge layout's binding takes View[]; bindToAddedViews binds one added child through the single-View form
        arg='views' if multi else ('new View[]{view}' if impls[l][1] else 'view')
        r.append(f'''        case  {const(l)}: {{
          if ("layout/{l}_0".equals(tag)) {{
            return new {impls[l][0]}(component, {arg});
          }}
          throw new IllegalArgumentException("The tag for {l} is invalid. Received: " + tag);
        }}''')
    return r
out.append('''
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {''')
out+=cases(False)
out.append('''      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {''')
out+=cases(True)
out.append('''      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "vm");
    }
  }

  private static class InnerLayoutIdLookup {''')
out.append(f'    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>({len(lays)});')
out+=['','    static {']
for l in lays: out.append(f'      sKeys.put("layout/{l}_0", com.zalvotec.who.R.layout.{l});')
out.append('    }\n  }\n}')
open(root+'/com/ahafriends/toki/DataBinderMapperImpl.java','w').write('\n'.join(out)+'\n')
print(len(lays),'layouts;',sum(1 for l in lays if impls[l][1]),'merge')
